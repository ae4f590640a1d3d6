/*
 * A fragment with no members of its own; all of its behaviour comes from BaseFragment.
 */
package com.galrorio.smartsteward.ui.fragment;

import com.galrorio.smartsteward.ui.base.BaseFragment;

public class EmptyFragment extends BaseFragment {
}
