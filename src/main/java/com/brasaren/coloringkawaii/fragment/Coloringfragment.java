/*
 * Lists saved coloring creations in a two-column grid and lets the user reopen one for editing,
 * view it, or delete it after confirming. onCreateView only finds views; the adapter and both
 * lists are rebuilt in onResume, which runs before any click can arrive. Each delete path rereads
 * the file list from disk, then drops the model at the remembered position and saves the shortened
 * model list.
 */
package com.brasaren.coloringkawaii.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import com.brasaren.coloringkawaii.ColoringActivity;
import com.brasaren.coloringkawaii.R;
import com.brasaren.coloringkawaii.adapter.ColoringAdapter;
import com.brasaren.coloringkawaii.model.StoreColorModel;
import com.brasaren.coloringkawaii.util.Constant;
import com.brasaren.coloringkawaii.util.CreationDialogInterface;

import hari.bounceview.BounceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Grid of saved coloring creations. Two lists run in parallel by index: imagePaths holds file
 * paths, storeColorModel holds saved models. An adapter position indexes both.
 */
public class Coloringfragment extends Fragment implements ColoringAdapter.SetClickListener, CreationDialogInterface {

    private RecyclerView recyclerView;
    private ColoringAdapter coloringAdapter;
    private View view;
    private List<String> imagePaths;
    private TextView txt_no_data;
    private List<StoreColorModel> storeColorModel = new ArrayList<>();
    /**
     * Set when an item is chosen for delete or display, and read once the user confirms or the
     * display dialog closes.
     */
    private int deletePosition;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.coloring_fragment, container, false);
        init();
        return view;
    }

    private void init() {
        // Replaced in setAdapter, which onResume calls before the grid can be used.
        imagePaths = Constant.getColoringCreationList(Objects.requireNonNull(getActivity()));
        txt_no_data = view.findViewById(R.id.txt_no_data);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void setAdapter() {
        // A new two-column adapter is created on every resume, from the folder as it is now.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        imagePaths = Constant.getColoringCreationList(Objects.requireNonNull(getActivity()));
        coloringAdapter = new ColoringAdapter(getActivity(), imagePaths);
        recyclerView.setAdapter(coloringAdapter);
        coloringAdapter.setListener(this);
        if (imagePaths.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }
        // Reloaded right after the paths so the two lists are read together; OnColorClick and both
        // delete paths depend on their indexes matching.
        storeColorModel = Constant.getStoreColorModel(getContext());
    }


    @Override
    public void OnDeleteClick(String path, int position) {
        deletePosition = position;
        showDeleteDialog(path);
    }

    /**
     * The file goes first so the reread list no longer holds it, then the model at the saved
     * position is removed, saved and reread. Deleting position 1 of three creations leaves two
     * paths and two models, with the old third model now at index 1.
     */
    private void deleteImage(String path) {
        File file = new File(path);
        file.delete();
        imagePaths = Constant.getColoringCreationList(Objects.requireNonNull(getActivity()));
        coloringAdapter.setArray(imagePaths);
        storeColorModel.remove(storeColorModel.get(deletePosition));
        Constant.saveModel(getActivity(), storeColorModel);
        storeColorModel = Constant.getStoreColorModel(getContext());
        Log.e("storeColorModel", "" + storeColorModel.size());
        if (imagePaths.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void OnColorClick(String path, int position) {
        Intent intent = new Intent(getContext(), ColoringActivity.class);
        intent.putExtra("imagePath", path);
        intent.putExtra("IsEdit", true);
        // Takes ref_id from the model at the clicked path's position and sends it with the path
        // and an edit flag to ColoringActivity.
        intent.putExtra("ref_id", storeColorModel.get(position).ref_id);
        startActivity(intent);
    }

    @Override
    public void OnItemClick(String path, int position) {
        deletePosition = position;
        // Passes false as the second argument where the drawing list passes true; the position is
        // kept so onCreationDialogDismiss can drop the matching model.
        Constant.showDisplayCreationDialog(getActivity(), false, path, true, this);
    }

    /**
     * Treats the item at deletePosition as gone once the creation dialog closes: the path list is
     * reread and that model is dropped and saved, as in deleteImage but without deleting a file
     * here.
     */
    @Override
    public void onCreationDialogDismiss() {
        imagePaths = Constant.getColoringCreationList(Objects.requireNonNull(getActivity()));
        coloringAdapter.setArray(imagePaths);
        storeColorModel.remove(storeColorModel.get(deletePosition));
        Constant.saveModel(getActivity(), storeColorModel);
        storeColorModel = Constant.getStoreColorModel(getContext());
        if (imagePaths.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }
}
