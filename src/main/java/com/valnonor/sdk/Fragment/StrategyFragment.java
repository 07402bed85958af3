package com.valnonor.sdk.Fragment;

import android.support.v4.app.Fragment;

public class StrategyFragment extends Fragment {
}
