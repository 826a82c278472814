/*
 * Declares an empty support-library Fragment with no behaviour of its own.
 */
package com.alrebex.roomacceptance.fragment;

import android.support.v4.app.Fragment;

public class TestFragment extends Fragment {
}
