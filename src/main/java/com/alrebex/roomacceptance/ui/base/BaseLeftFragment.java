package com.alrebex.roomacceptance.ui.base;

public class BaseLeftFragment extends BaseFragment {
}
