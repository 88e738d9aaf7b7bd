/*
 * Lists the device's videos whose file path contains a chosen text, optionally sorted, and lets
 * the user play, search, share and delete them. onCreate runs one MediaStore query and fills five
 * parallel lists (ids, paths, names, sizes, durations) where index i in each describes the same
 * video, then gives them to the adapter. Sorting and deleting both finish this activity and start
 * it again with its own intent, so the new list always comes from a fresh query. Typing in the
 * search box calls filter, which builds filtered copies of the parallel lists for the adapter, so
 * list positions then refer to the filtered rows.
 */
package com.cylevan.jsquare.myapplications;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cylevan.VideoPlayer.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class Main2Activity extends AppCompatActivity {

    private final String TAG = Main2Activity.class.getSimpleName();
    /**
     * Path text taken from the "selecttype" extra; the value "1" becomes an empty string, so the
     * pattern "%%" matches every path.
     */
    String selecttypes;
    ImageView imgseach, imgmenu, imgback, imgcancle, imgmic, closeapp;
    RelativeLayout rrsearch, rrheader;
    EditText edtserach;
    public ExpandableHeightListView mListView;
    /**
     * Static name and path lists for the last query, readable from other classes; each start with
     * flag 0 to 3 clears them, and they are refilled after the cursor is read, and search never
     * changes them.
     */
    public static ArrayList<String> fileNameList1 = new ArrayList<>();
    public static ArrayList<String> pathArrList1 = new ArrayList<>();
    /**
     * Unfiltered names from the query; filter reads it together with pathArrList, idlist, sizelist
     * and durationlist at the same index, so all five must grow together.
     */
    ArrayList<String> fileNameList = new ArrayList<String>();
    /**
     * Sort choice taken from the intent: 0 leaves the provider's order, 1 sorts by name, 2 by size
     * and 3 by duration, each ascending.
     */
    int flag = 0;
    final ArrayList<String> idlist = new ArrayList<>();
    /**
     * Positions of the rows checked in the multi-choice mode, kept by onItemCheckedStateChanged
     * and read by the delete confirmation.
     */
    ArrayList<Integer> listpos = new ArrayList<>();
    ArrayList<String> pathArrList = new ArrayList<>();
    /**
     * Set only inside the cursor loop, so it is assigned only when the query returns at least one
     * row.
     */
    static gridAddepter adapter;
    private ArrayList<String> durationlist = new ArrayList<>();
    private ArrayList<String> sizelist = new ArrayList<>();
    /**
     * Tags the speech request so onActivityResult can pick out its result.
     */
    private static final int REQUEST_CODE = 1234;

    Cursor cursor;
    Uri uri;

    /**
     * Position of the last row opened, static so that other classes can read it.
     */
    public static int pos;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main2);


        selecttypes=getIntent().getStringExtra("selecttype");
        // A selecttype of "1" means no path filter.
        if(selecttypes.equals("1")){
            selecttypes="";
        }
        mListView = findViewById(R.id.PhoneVideoList);
        rrheader = findViewById(R.id.rrheader);
        rrsearch = findViewById(R.id.rrsearch);
        edtserach = findViewById(R.id.edtsearch);


        closeapp = findViewById(R.id.closeapp);
        imgseach = findViewById(R.id.imgseach);
        imgmenu = findViewById(R.id.imgmenu);
        imgback = findViewById(R.id.imgbacks);
        imgcancle = findViewById(R.id.imgcancle);
        imgmic = findViewById(R.id.imgmic);

        TextView hdname = findViewById(R.id.hdname);
        final Typeface fonts = Typeface.createFromAsset(getAssets(), "cv.ttf");
        hdname.setTypeface(fonts);
        edtserach.setTypeface(fonts);

        // The dialog cannot be cancelled and is closed by the timer after 1500 ms, however long
        // the query takes; invalidateOptionsMenu then asks for the options menu to be rebuilt.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                progressDialog.dismiss();
                invalidateOptionsMenu();
            }
        }, 1500);


        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The column order fixes the indexes read below: 0 id, 1 file path, 2 display name, 3
        // size, 4 duration.
        String[] projection = {BaseColumns._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
flag = getIntent().getIntExtra("flag", 0);
        // All four branches use the same selection and differ only in sort order. For example,
        // selecttypes "Movies" gives the pattern "%Movies%", which matches every path containing
        // that text.
        if (flag == 0) {
            pathArrList1.clear();
            fileNameList1.clear();
            cursor = getContentResolver().query(uri, projection, MediaStore.Video.Media.DATA + " like ? ", new String[]{"%"+selecttypes+"%"}, null);

        } else if (flag == 1) {
            pathArrList1.clear();
            fileNameList1.clear();
            cursor = getContentResolver().query(uri, projection, MediaStore.Video.Media.DATA + " like ? ", new String[]{"%"+selecttypes+"%"}, MediaStore.Video.Media.DISPLAY_NAME + " ASC");

        } else if (flag == 2) {
            pathArrList1.clear();
            fileNameList1.clear();
            cursor = getContentResolver().query(uri, projection, MediaStore.Video.Media.DATA + " like ? ", new String[]{"%"+selecttypes+"%"}, MediaStore.Video.Media.SIZE + " ASC");

        } else if (flag == 3) {
            pathArrList1.clear();
            fileNameList1.clear();
            cursor = getContentResolver().query(uri, projection, MediaStore.Video.Media.DATA + " like ? ", new String[]{"%"+selecttypes+"%"}, MediaStore.Video.Media.DURATION + " ASC");

        }
        // cursor stays null when flag is outside 0 to 3 or the query returns null; the lists then
        // stay empty and the empty view is shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {

                idlist.add((cursor.getString(0)));
                pathArrList.add((cursor.getString(1)));
                fileNameList.add((cursor.getString(2)));
                sizelist.add(cursor.getString(3));
                durationlist.add(cursor.getString(4));

                // The adapter is rebuilt for each row over the same growing lists, so the one left
                // after the loop covers every row.
                adapter = new gridAddepter(Main2Activity.this, pathArrList, fileNameList, sizelist, idlist, durationlist);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
            cursor.close();
        }


        //to prefill array list
        pathArrList1.addAll(pathArrList);
        // The copies are taken after the loop, so the static lists hold the full unfiltered
        // result.
        fileNameList1.addAll(fileNameList);

        // The nodata view is shown while the list has no rows to display.
        mListView.setEmptyView(findViewById(R.id.nodata));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // increment counts up to Splash.counter and then resets to 1. With counter 2 the
                // two branches alternate. Both open the same player with the path and name of the
                // row shown at this position, which after a search is not the unfiltered index.
                if (Splash.counter == Splash.increment) {
                    Splash.increment = 1;
                    pos = position;
                    Intent intent = new Intent(Main2Activity.this, videoplayer.class);
                    intent.putExtra("url", adapter.pathList.get(position));
                    intent.putExtra("videofilename1", adapter.nameList.get(position));
                    startActivity(intent);

                }
                else {
                    Splash.increment++;
                    pos = position;
                    Intent intent = new Intent(Main2Activity.this, videoplayer.class);
                    intent.putExtra("url", adapter.pathList.get(position));
                    intent.putExtra("videofilename1", adapter.nameList.get(position));
                    startActivity(intent);
                }

            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(Main2Activity.this, "dfgdfgdsfg", Toast.LENGTH_LONG).show();
                return false;
            }
        });

        closeapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, which finishes this activity.
                onBackPressed();
            }
        });

        imgseach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the header for the search bar; the back icon swaps them back without
                // clearing the search text.
                rrheader.setVisibility(View.GONE);
                rrsearch.setVisibility(View.VISIBLE);
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rrheader.setVisibility(View.VISIBLE);
                rrsearch.setVisibility(View.GONE);
            }
        });
        imgmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup;
                popup = new PopupMenu(Main2Activity.this, imgmenu);
                // Items are told apart only by their titles in the listener below, so a title must
                // be changed in both places.
                popup.getMenu().add("Sort");
                popup.getMenu().add("Search");
                popup.getMenu().add("Exit");
                popup.getMenu().add("Share");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().equals("Sort")) {
                            PopupMenu sortpop;
                            sortpop = new PopupMenu(Main2Activity.this, imgmenu);
                            sortpop.getMenu().add("Name");
                            sortpop.getMenu().add("Size");
                            sortpop.getMenu().add("Lenth");
                            sortpop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    if (item.getTitle().equals("Name")) {
                                        // Finishes and starts again with the same intent object,
                                        // now carrying flag 1 and the current selecttypes, so
                                        // onCreate queries again sorted by DISPLAY_NAME; the zero
                                        // transitions keep the restart from being animated.
                                        finish();
                                        overridePendingTransition(0, 0);
                                        Intent intent = getIntent();
                                        intent.putExtra("flag", 1);
                                        intent.putExtra("selecttype", selecttypes);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        overridePendingTransition(0, 0);
                                    } else if (item.getTitle().equals("Size")) {
                                        // Same restart as Name, but flag 2 sorts by SIZE.
                                        finish();
                                        overridePendingTransition(0, 0);
                                        Intent intent = getIntent();
                                        intent.putExtra("flag", 2);
                                        intent.putExtra("selecttype", selecttypes);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        overridePendingTransition(0, 0);
                                    } else if (item.getTitle().equals("Lenth")) {
                                        // Same restart as Name, but flag 3 sorts by DURATION.
                                        finish();
                                        overridePendingTransition(0, 0);
                                        Intent intent = getIntent();
                                        intent.putExtra("flag", 3);
                                        intent.putExtra("selecttype", selecttypes);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        overridePendingTransition(0, 0);
                                    }

                                    return false;
                                }
                            });

                            sortpop.show();

                        } else if (item.getTitle().equals("Search")) {

                            rrheader.setVisibility(View.GONE);
                            rrsearch.setVisibility(View.VISIBLE);

                        } else if (item.getTitle().equals("Exit")) {
                            // finishAffinity closes this activity and the activities below it in
                            // the task that share its affinity.
                            finishAffinity();

                        } else if (item.getTitle().equals("Share")) {

                            // The shared text is a store page address built from this app's
                            // package name, sent as plain text to any app that accepts
                            // ACTION_SEND.
                            final String appPackageName = getPackageName();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT,
                                    "Check out the App at: " + "https://play.google.com/store/apps/details?id=" + appPackageName);
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);

                        }

                        return false;
                    }
                });

                popup.show();
            }
        });

        imgcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtserach.setText("");

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtserach.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        imgmic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognitionActivity();
            }
        });
        // A long press starts the action mode handled below, and rows can then be checked.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, final Menu menu) {
                rrheader.setVisibility(View.GONE);
                // Hides the header whenever the action mode is prepared; returning false reports
                // that the menu was not changed.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                rrheader.setVisibility(View.VISIBLE);
                // The list clears its checks without reporting them, so the positions go too.
                listpos.clear();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // menu_main supplies the Deletes and selectAll actions handled below.
                mode.getMenuInflater().inflate(R.menu.menu_main, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem items) {
                switch (items.getItemId()) {
                    case R.id.Deletes: {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Main2Activity.this);
                        alertDialogBuilder
                                .setMessage("Do you  want to delete selected record(s)?")
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // if this button is clicked,
                                        // just close
                                        // the dialog box and do nothing

                                    }
                                })
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, final int id) {

                                                // The set drops any repeated position so no path
                                                // is deleted twice.
                                                Set<Integer> hs = new HashSet<>();
                                                hs.addAll(listpos);
                                                listpos.clear();
                                                listpos.addAll(hs);
                                                // The first call to deleteFileFromMediaStore starts
                                                // the restart of this activity; the loop still goes
                                                // through every remaining position using the same
                                                // adapter lists.
                                                for (int i = 0; i < listpos.size(); i++) {
                                                    // Positions index the rows shown by the adapter.
                                                    deleteFileFromMediaStore(getContentResolver(), new File(adapter.pathList.get(listpos.get(i))));


                                                }
                                                // Ending the action mode calls onDestroyActionMode,
                                                // which shows the header again and clears listpos.
                                                mode.finish();


                                            }
                                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show alert
                        alertDialog.setIcon(R.drawable.back);
                        alertDialog.setTitle("Confirmation");
                        alertDialog.show();
                        return true;
                    }
                    case R.id.selectAll:
                        // This checks the rows shown, which after a search are the filtered ones.
                        int listSize = mListView.getCount();
                        for (int x = 0; x < listSize; x++) {
                            // Each setItemChecked call triggers onItemCheckedStateChanged, which
                            // records the position in listpos.
                            mListView.setItemChecked(x, true);
                        }
                        mode.setTitle(listSize + "  Selected");
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title uses the list's own checked count, not listpos.size().
                mode.setTitle(mListView.getCheckedItemCount() + "  Selected");
                if (!checked) {
                    // The loop looks up the index holding the position and removes by that index,
                    // because remove(int) on this list removes by index, not by value.
                    for (int pos = 0; pos < listpos.size(); pos++) {
                        if (listpos.get(pos) == position) {
                            listpos.remove(pos);
                            return;
                        }
                    }
                } else if (checked && !listpos.contains(position)) {
                    // Select All reports rows that are already checked again. A second copy
                    // would outlive unchecking the row, and the row would still be deleted.
                    listpos.add(position);
                }
            }
        });

        // Disable the mic and clear the search text if no speech recognition service is present
        PackageManager pm = getPackageManager();
        // No activity answering the speech intent means voice search cannot run, so the mic is
        // disabled.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
            imgmic.setEnabled(false);
            edtserach.setText("");
        }

        edtserach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While there is text, the cancel icon replaces the mic; empty text swaps them
                // back. Empty text also makes filter keep every row, since every name contains "".
                imgcancle.setVisibility(View.VISIBLE);
                imgmic.setVisibility(View.GONE);
                if (edtserach.getText().toString().equals("")) {
                    imgcancle.setVisibility(View.GONE);
                    imgmic.setVisibility(View.VISIBLE);
                }
                filter(editable.toString());

            }
        });


    }



    public void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // A free-form model is requested; the result comes back to onActivityResult under
        // REQUEST_CODE.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Handle the results from the recognition activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Setting the search text triggers the TextWatcher, so the first recognised phrase is
        // applied as a filter.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // matches is the result of voice input; the first one fills the search box

            ArrayList<String> matches = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);


            if (!matches.isEmpty()) {
                edtserach.setText(matches.get(0));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Deletes the MediaStore row whose DATA equals the file's path, then restarts this activity, once,
     * so the list is queried again.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            // The canonical path resolves links and ".." parts so it can match the stored DATA
            // value; if that fails, the absolute path is used instead.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        // The external Files table also holds the video rows, so a match on DATA there removes the
        // video entry.
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // The absolute path is tried only when the canonical one removed nothing and the two paths
        // differ.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
        // The first call restarts the activity with the original intent, so the flag and
        // selecttype it carries are reused. Later calls for the same selection find it finishing.
        if (isFinishing()) {
            return;
        }
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Keeps the videos whose name contains charText, ignoring case, and copies the same index from
     * all five lists so rows stay aligned. For example, "cat" keeps "Cat.mp4" and "Scatter.mkv"
     * but drops "Dog.mp4".
     */
    public void filter(String charText) {
        ArrayList<String> fileNameLista = new ArrayList<String>();
        ArrayList<String> sizelista = new ArrayList<String>();
        ArrayList<String> durationlista = new ArrayList<String>();
        ArrayList<String> pathArrLista = new ArrayList<>();
        ArrayList<String> idlista = new ArrayList<String>();
        for (int i = 0; i < fileNameList.size(); i++) {

            if (fileNameList.get(i).toLowerCase().contains(charText.toLowerCase())) {

                fileNameLista.add(fileNameList.get(i));
                sizelista.add(sizelist.get(i));
                durationlista.add(durationlist.get(i));
                pathArrLista.add(pathArrList.get(i));
                idlista.add(idlist.get(i));
            }

        }
        // No adapter exists when no videos were found
        if (adapter != null) {
            // Only the adapter's lists are replaced; the activity's unfiltered lists stay whole,
            // so each new search starts from every video.
            adapter.filterList(Main2Activity.this, pathArrLista, fileNameLista, sizelista, idlista, durationlista);
        }

    }

    @Override
    public void onBackPressed() {
        // Falls back to the default back handling, which finishes this activity.
        super.onBackPressed();
    }
}
