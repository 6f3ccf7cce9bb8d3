/*
 * Lists saved drawings in a two-column grid with share, view and confirmed delete actions, using
 * file paths alone with no saved models. Each setAdapter call builds a new adapter from the
 * current drawing list: once when the view is created, after a confirmed delete, and when the
 * creation dialog closes. No item position is kept, since every refresh rereads the list from
 * disk.
 */
package com.brasaren.coloringkawaii.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.coloringkawaii.R;
import com.brasaren.coloringkawaii.adapter.DrawingAdapter;
import com.brasaren.coloringkawaii.util.Constant;
import com.brasaren.coloringkawaii.util.CreationDialogInterface;
import com.brasaren.coloringkawaii.util.ShareDialogInterface;

import hari.bounceview.BounceView;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class Drawingfragment extends Fragment implements DrawingAdapter.SetClickListener, ShareDialogInterface, CreationDialogInterface {
    private RecyclerView recyclerView;
    private View view;
    private List<String> imagePaths;
    private TextView txt_no_data;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.coloring_fragment, container, false);
        init();
        return view;
    }

    private void init() {
        txt_no_data = view.findViewById(R.id.txt_no_data);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The layout manager is set once here, since later refreshes only swap the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        setAdapter();
    }

    private void setAdapter() {
        // Rereads the drawing list on each call and shows the empty message only when it has no
        // paths, so one setAdapter call keeps grid and message in step.
        imagePaths = Constant.getDrawingCreationList(Objects.requireNonNull(getActivity()));
        DrawingAdapter drawingAdapter = new DrawingAdapter(getActivity(), imagePaths);
        recyclerView.setAdapter(drawingAdapter);
        drawingAdapter.setListener(this);
        if (imagePaths.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void OnItemClick(String path) {
        // Passes true as the second argument, where the coloring list passes false, and this
        // fragment as listener so it can refresh on dismiss.
        Constant.showDisplayCreationDialog(getActivity(), true, path, true, this);
    }

    @Override
    public void OnDeleteClick(String path, int position) {
        showDeleteDialog(path);
    }

    /**
     * Deletes the file, then setAdapter rereads the list and sets the empty message either way, so
     * deleting the last drawing still shows it.
     */
    private void deleteImage(String path) {
        File file = new File(path);
        file.delete();
        imagePaths = Constant.getDrawingCreationList(Objects.requireNonNull(getActivity()));
        if (imagePaths.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        }
        setAdapter();
    }

    private void showDeleteDialog(String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_photo, null);
        builder.setView(view);
        ImageView btn_close = view.findViewById(R.id.btn_close);
        ImageView btn_right = view.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_right);
        AlertDialog alertDialog = builder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();
        btn_close.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        btn_right.setOnClickListener(v -> {
            deleteImage(path);
            alertDialog.dismiss();
        });
    }

    @Override
    public void OnShareClick(String path, int position) {
        // Hands the path to Constant.shareImage; the position is not needed.
        Constant.shareImage(path, getActivity());
    }

    @Override
    public void onDialogShare() {

    }

    @Override
    public void onDialogDismiss() {

    }


    /**
     * Rebuilds the grid from disk whenever the creation dialog closes, so it matches the folder
     * afterwards.
     */
    @Override
    public void onCreationDialogDismiss() {
        imagePaths = Constant.getDrawingCreationList(Objects.requireNonNull(getActivity()));
        if (imagePaths.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        }
        setAdapter();
    }

}
