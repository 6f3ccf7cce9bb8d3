/*
 * Static helpers shared by the screens: decoding asset and file images, building the app's dialogs
 * on one transparent, animated AlertDialog with bouncing buttons, producing the ordered ToolsModel
 * lists for both paint screens, listing saved files from two folders under the app's external
 * files directory, and storing saved-colouring records as one JSON string in private preferences.
 * Dialog results go back through the callback interfaces the caller passes in. Favourite flags are
 * read and toggled through DatabaseAccess, which is opened before each use and closed after it.
 */
package com.brasaren.coloringkawaii.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.brasaren.coloringkawaii.R;
import com.brasaren.coloringkawaii.database.DatabaseAccess;
import com.brasaren.coloringkawaii.model.StoreColorModel;
import com.brasaren.coloringkawaii.model.ToolsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import hari.bounceview.BounceView;

/**
 * Shared helpers: asset and file pictures, the app's dialogs, the tool lists of the two paint
 * screens, and the saved-colouring records.
 */
public class Constant {
    /**
     * Appended directly to the path of getExternalFilesDir(null), so it must start with a slash;
     * workImgSavedOrNot relies on the same form for its prefix check.
     */
    private static final String COLORING_FOLDER = "/PrincessPaint/Coloring/";
    private static final String DRAWING_FOLDER = "/PrincessPaint/Drawing/";
    /**
     * Used as both the preferences file name and the key of the JSON string stored inside it.
     */
    private static final String PREFS = "StoreColorModel";

    /**
     * Upper-cases only the first character and keeps the rest, so "bear cub" gives "Bear cub";
     * null or empty text is returned as is.
     */
    public static String getCapitalizeString(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String getTextString(String text) {
        return text;
    }

    /**
     * The decoded asset, or null when it is missing.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        // try-with-resources closes the stream whether decoding succeeds or not; decodeStream
        // itself returns null for data it cannot decode.
        try (InputStream stream = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The true filter flag smooths the scaled result; the aspect ratio is kept only if width and
     * height keep it.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * True when path is an existing file under the app's external files folder + folder, false for
     * an asset name.
     */
    public static boolean workImgSavedOrNot(Context context, String path, String folder) {
        File file = new File(path);
        // Example: with the files folder at /e/files and folder "/A/", the file /e/files/A/1.png
        // passes, while /e/files/B/1.png fails the prefix check.
        return file.isFile() && file.getAbsolutePath().startsWith(context.getExternalFilesDir(null).getAbsolutePath() + folder);
    }

    /**
     * Opens and closes the shared DatabaseAccess around a single read, so each call pays for a
     * database open.
     */
    public static int getFavData(Context context, int ref_id) {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
        databaseAccess.open();
        int fav = databaseAccess.getFav(ref_id);
        databaseAccess.close();
        return fav;
    }

    /**
     * The picture dialog: Coloring, Drawing, the favourite toggle and close. Every dismissal
     * reports onDialogDismiss.
     */
    public static void showImageDialog(int ref_id, Activity activity, String imagePath, ImageDialogInterface dialogInterface) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_image, null);
        AlertDialog dialog = createDialog(activity, view);
        ((ImageView) view.findViewById(R.id.img)).setImageBitmap(getBitmapFromAsset(activity, imagePath));
        ImageView btnFav = view.findViewById(R.id.btn_fav);
        setFavIcon(activity, btnFav, ref_id);
        // Set before show, so it fires however the dialog closes, including after the Coloring and
        // Drawing buttons, which dismiss before calling their own callback.
        dialog.setOnDismissListener(d -> dialogInterface.onDialogDismiss());
        setClick(view, R.id.btn_coloring, v -> {
            dialog.dismiss();
            dialogInterface.onDialogColoring();
        });
        setClick(view, R.id.btn_drawing, v -> {
            dialog.dismiss();
            dialogInterface.onDialogDrawing();
        });
        setClick(view, R.id.btn_fav, v -> {
            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(activity);
            databaseAccess.open();
            databaseAccess.updateFav(ref_id);
            databaseAccess.close();
            // Reads the flag again after updateFav, so the icon shows the value the database now
            // holds.
            setFavIcon(activity, btnFav, ref_id);
        });
        setClick(view, R.id.btn_close, v -> dialog.dismiss());
        dialog.show();
    }

    private static void setFavIcon(Context context, ImageView imageView, int ref_id) {
        // A stored 0 shows un_fav_select_1; any other value shows fav_red_unselect.
        imageView.setImageResource(getFavData(context, ref_id) == 0 ? R.drawable.un_fav_select_1 : R.drawable.fav_red_unselect);
    }

    /**
     * Asks for a rating; the confirm button opens the app's store page.
     */
    public static void showRatingDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rate, null);
        AlertDialog dialog = createDialog(activity, view);
        setClick(view, R.id.btn_close, v -> dialog.dismiss());
        setClick(view, R.id.btn_right, v -> {
            // The store address is the SHARE_APP_LINK string with the package name appended.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getString(R.string.SHARE_APP_LINK) + activity.getPackageName())));
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Shows an asset picture with a close button.
     */
    public static void displayImageDialog(Activity activity, String assetPath) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_display_image, null);
        AlertDialog dialog = createDialog(activity, view);
        ((ImageView) view.findViewById(R.id.img)).setImageBitmap(getBitmapFromAsset(activity, assetPath));
        setClick(view, R.id.btn_close, v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Shows a saved picture with share, delete (when offered) and close. Delete removes the file
     * and then reports onCreationDialogDismiss.
     */
    public static void showDisplayCreationDialog(Activity activity, boolean isDrawing, String path, boolean canDelete, CreationDialogInterface dialogInterface) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_display_creation, null);
        AlertDialog dialog = createDialog(activity, view);
        ((TextView) view.findViewById(R.id.txt_title)).setText(isDrawing ? R.string.drawing : R.string.coloring);
        ((ImageView) view.findViewById(R.id.img)).setImageBitmap(BitmapFactory.decodeFile(path));
        // A GONE button cannot be tapped, so its listener below has no effect when canDelete is
        // false.
        view.findViewById(R.id.btn_delete).setVisibility(canDelete ? View.VISIBLE : View.GONE);
        setClick(view, R.id.btn_share, v -> shareImage(path, activity));
        setClick(view, R.id.btn_delete, v -> {
            new File(path).delete();
            dialog.dismiss();
            // Called only after a delete; the close button calls nothing on dialogInterface.
            dialogInterface.onCreationDialogDismiss();
        });
        setClick(view, R.id.btn_close, v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Offers the picture to other apps through the app's FileProvider.
     */
    public static void shareImage(String path, Activity activity) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority, so shared files must sit inside those paths.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding a storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, "Share Image!"));
    }

    private static AlertDialog createDialog(Activity activity, View view) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        // The transparent window background lets the inflated layout's own shape show;
        // requireNonNull fails at once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // Sets the window's open and close animations through its attributes before the dialog is
        // shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        return dialog;
    }

    private static void setClick(View view, int id, View.OnClickListener listener) {
        View button = view.findViewById(id);
        button.setOnClickListener(listener);
        // Adds the BounceView touch animation alongside the click listener.
        BounceView.addAnimTo(button);
    }

    /**
     * Colouring header: exit, reload, redo, undo, save.
     */
    public static List<ToolsModel> getHeaderColorModel() {
        // Ten ids make five tools, so position 2 is redo; exit, reload and save repeat one icon
        // and look the same selected or not.
        return getTools(R.drawable.exit, R.drawable.exit, R.drawable.reload, R.drawable.reload,
                R.drawable.redo, R.drawable.redo_unselected, R.drawable.undo, R.drawable.undo_unselected,
                R.drawable.save, R.drawable.save);
    }

    /**
     * Colouring tools, last first: favourite, custom colour, palette list, fill.
     */
    public static List<ToolsModel> getBottomColorModel() {
        // Four pairs give four tools, at positions 0 to 3.
        return getTools(R.drawable.un_fav_select, R.drawable.un_fav_select_1, R.drawable.color_select, R.drawable.color_unselect,
                R.drawable.palette_select, R.drawable.palette_unselect, R.drawable.fill_select, R.drawable.fill_unselect);
    }

    /**
     * Drawing header: exit, eraser, clear, favourite, save.
     */
    public static List<ToolsModel> getHeaderModel() {
        // Exit, clear and save repeat one icon for both states, so they look the same whether
        // selected or not.
        return getTools(R.drawable.exit, R.drawable.exit, R.drawable.eraser_select, R.drawable.eraser_unselect,
                R.drawable.clear, R.drawable.clear, R.drawable.un_fav_select, R.drawable.un_fav_select_1,
                R.drawable.save, R.drawable.save);
    }

    /**
     * Drawing tools, last first: zoom, hint, stroke width, colour, brush.
     */
    public static List<ToolsModel> getBottomModel() {
        // Five pairs give five tools, with zoom at position 0 and the brush at 4.
        return getTools(R.drawable.zoom_select, R.drawable.zoom_unselect, R.drawable.select_hide_view, R.drawable.un_select_hide_view,
                R.drawable.stroke_select, R.drawable.stroke_unselect, R.drawable.color_select, R.drawable.color_unselect,
                R.drawable.brush_select, R.drawable.brush_unselect);
    }

    /**
     * Pairs of icons, selected then unselected, one tool a pair.
     */
    private static List<ToolsModel> getTools(int... icons) {
        List<ToolsModel> list = new ArrayList<>();
        // Needs an even number of ids; with an odd count, the last pair would read past the end of
        // the array.
        for (int i = 0; i < icons.length; i += 2) {
            list.add(new ToolsModel(icons[i], icons[i + 1]));
        }
        return list;
    }

    public static List<String> getColoringCreationList(Activity activity) {
        // Both lists hold full absolute paths, ready for BitmapFactory.decodeFile and shareImage.
        return getCreationList(activity, COLORING_FOLDER);
    }

    public static List<String> getDrawingCreationList(Activity activity) {
        return getCreationList(activity, DRAWING_FOLDER);
    }

    /**
     * The folder's files in save order (their names are save times); empty when it is missing.
     */
    private static List<String> getCreationList(Context context, String folder) {
        List<String> list = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, and the check below
        // turns that into an empty list.
        File[] files = new File(context.getExternalFilesDir(null) + folder).listFiles();
        if (files != null) {
            // File's natural order compares path names, so the list is in name order; names of
            // equal length sort as their digits do.
            Arrays.sort(files);
            for (File file : files) {
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }

    /**
     * Keeps the saved-colouring records, in save order, across restarts.
     */
    public static void saveModel(Context context, List<StoreColorModel> models) {
        // Each record becomes an object with path and ref_id keys, the same keys
        // getStoreColorModel reads back.
        JSONArray array = new JSONArray();
        try {
            for (StoreColorModel model : models) {
                array.put(new JSONObject().put("path", model.path).put("ref_id", model.ref_id));
            }
        } catch (JSONException e) {
            // The records put before the failure are still saved below.
            e.printStackTrace();
        }
        // apply writes asynchronously; each call replaces the whole stored string with the full
        // list.
        getPreferences(context).edit().putString(PREFS, array.toString()).apply();
    }

    public static List<StoreColorModel> getStoreColorModel(Context context) {
        List<StoreColorModel> list = new ArrayList<>();
        try {
            // A missing key parses "[]" and gives an empty list; a malformed entry ends the loop
            // and returns the records read before it.
            JSONArray array = new JSONArray(getPreferences(context).getString(PREFS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                list.add(new StoreColorModel(object.getString("path"), object.getInt("ref_id")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
