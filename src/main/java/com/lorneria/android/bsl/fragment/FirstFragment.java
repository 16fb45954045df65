/*
 * Fragment that inflates fragment_first and shows the "data" string from its arguments bundle in
 * the view with id textview.
 */
package com.lorneria.android.bsl.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorneria.android.bsl.R;

public class FirstFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        TextView textView = view.findViewById(R.id.textview);
        Bundle arguments = getArguments();
        // With no arguments bundle the text is set to null, and a bundle without a "data" key also
        // yields null from getString, so both cases leave the view empty.
        textView.setText(arguments != null ? arguments.getString("data") : null);
        return view;
    }
}
