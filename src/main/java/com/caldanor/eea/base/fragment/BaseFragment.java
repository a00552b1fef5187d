/*
 * An empty subclass of android.app.Fragment that adds no members or behaviour.
 */
package com.caldanor.eea.base.fragment;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
