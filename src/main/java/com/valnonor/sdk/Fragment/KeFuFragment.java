package com.valnonor.sdk.Fragment;

import android.support.v4.app.Fragment;

public class KeFuFragment extends Fragment {
}
