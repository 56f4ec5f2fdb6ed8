package com.zoho.livechat.android.ui.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the SDK's fragments.
 */
public abstract class BaseFragment extends Fragment {

    /** Whether the screen that hosts this fragment shows its header (the title bar) over it. */
    public boolean isHeaderEnabled() {
        return true;
    }
}
