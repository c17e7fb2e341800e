package com.garretra.ui.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.garretra.R;

/** The full-screen announcement (ad image) dialog with a subtitle and a close button. */
public class PrettyDialog extends DialogFragment {
    private static final String ARG_IMAGE = "image";
    private static final String ARG_SUBTITLE = "subtitle";

    public static PrettyDialog newInstance(String imageUrl, String subtitle) {
        PrettyDialog dialog = new PrettyDialog();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE, imageUrl);
        args.putString(ARG_SUBTITLE, subtitle);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pretty, container, false);
        Bundle args = requireArguments();
        Glide.with(this).load(args.getString(ARG_IMAGE)).into((ImageView) view.findViewById(R.id.pretty_image));
        TextView subtitle = view.findViewById(R.id.pretty_subtitle);
        String text = args.getString(ARG_SUBTITLE);
        subtitle.setText(text);
        subtitle.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.pretty_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
