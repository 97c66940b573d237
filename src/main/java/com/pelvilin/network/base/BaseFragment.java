/*
 * Fragment subclass that adds no members of its own.
 */
package com.pelvilin.network.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
