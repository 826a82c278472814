package com.alrebex.roomacceptance.ui.base;

public class BaseHDFragment extends BaseFragment {
}
