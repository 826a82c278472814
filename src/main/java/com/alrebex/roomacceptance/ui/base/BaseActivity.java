package com.alrebex.roomacceptance.ui.base;

public class BaseActivity extends HDBaseActivity {
}
