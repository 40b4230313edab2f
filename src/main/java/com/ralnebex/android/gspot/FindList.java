/*
 * Lists every saved location from DBHelper as rows with a delete button, a text column, a
 * thumbnail and an arrow. Tapping a row copies that row's columns into public static fields, which
 * other activities such as displayPicture read, and then opens showmaplocation with request code
 * SAVE_TABS. onActivityResult moves between showmaplocation, showpicture and showaudio according
 * to the TAB_ID each child returns, and on EXIT it passes EXIT upward and finishes. One cursor is
 * shared by the adapter, the click handler and the delete dialog, so each of them moves it to the
 * needed row before reading. Confirming a delete removes the database row, sets an EXIT result and
 * finishes instead of refreshing the list.
 */
package com.ralnebex.android.gspot;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class FindList extends ListActivity {

    /** start activity codes */
    public static final int MAP_TAB = 1;
    public static final int CAM_TAB = 2;
    public static final int REC_TAB = 3;
    public static final int EXIT = 4;

    static final int SAVE_TABS = 0;
    public static final int SAVE_TEXT = 1;

    /**
     * onListItemClick sets these from the tapped row before it starts a detail activity. Because
     * they are static, they keep the last selection across activity instances until the next tap.
     */
    public static String imageName;
    public static String freetext;
    public static String address;
    public static String soundFile;
    public static String datetime;
    public static int gpslong;
    public static int gpslat;
    public static ProgressBar progressbar;
    /**
     * Key that onActivityResult reads from a child's result bundle. The EXIT result sent upward is
     * written under gSpot.TAB_ID instead.
     */
    public static String TAB_ID = "TAB_ID";
    public static String TEXT_INFO = "TEXT";

    public int[] to;
    static final String KEY_IMAGEFILENAME = "imageName";

    /**
     * Cursor over all saved locations, read by myListAdapter, onListItemClick and the delete
     * dialog. Every reader calls moveToPosition first, so a read is valid only for the row of the
     * most recent move.
     */
    private Cursor cursor;

    myListAdapter mAdapter;
    private DBHelper mDbHelper;
    /**
     * Assigned by the myListAdapter constructor and passed to each RowView that getView builds.
     */
    private Context mContext;
    private int column_index;
    public ListView findlistview;
    /**
     * getView sets this to false before each RowView is built. RowView reads it to choose between
     * decoding the thumbnail from the cursor's imagefilename column or from mPathName.
     */
    public boolean notnull;
    public SimpleCursorAdapter notes;
    /**
     * Written both by onListItemClick and by every RowView constructor, so it holds whichever of
     * the two ran last.
     */
    public int currentPosition;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDbHelper = new DBHelper(this);
        // The helper must be opened before fetchAllLocations can return the cursor.
        mDbHelper.open();
        cursor = mDbHelper.fetchAllLocations();
        // Ties the cursor's lifecycle to this activity, so the framework deactivates and closes it
        // along with the activity.
        startManagingCursor(cursor);
        // The adapter reads the cursor field directly, so the cursor must be assigned before
        // setListAdapter triggers the first getCount.
        mAdapter = new myListAdapter(this);
        setListAdapter(mAdapter);

        // With no saved rows the list stays empty and this dialog explains why. Its Ok button only
        // dismisses the dialog.
        if (cursor.getCount() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.gSpot_FindList_NoSaved)
                    .setMessage(R.string.gSpot_FindList_NoSavedInfo)
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        currentPosition = position;
        // List positions map directly to cursor rows, because getCount mirrors the cursor count
        // and getItemId returns the position itself.
        cursor.moveToPosition(currentPosition);
        // These columns are looked up by name, so they do not depend on the column order of the
        // query.
        imageName = cursor.getString(cursor.getColumnIndex("imagefilename"));
        soundFile = cursor.getString(cursor.getColumnIndex("soundfilename"));
        gpslong = cursor.getInt(cursor.getColumnIndex("gpslong"));
        gpslat = cursor.getInt(cursor.getColumnIndex("gpslat"));
        freetext = cursor.getString(cursor.getColumnIndex("freetext"));
        address = cursor.getString(cursor.getColumnIndex("address"));
        datetime = cursor.getString(cursor.getColumnIndex("datesaved"));

        FlurryAgent.onEvent("open saved location");

        Intent intent = new Intent(this, showmaplocation.class);
        // SAVE_TABS is the only request code onActivityResult acts on.
        startActivityForResult(intent, SAVE_TABS);
    } // void onListItemClick

    /** Activity result processing when returning from a sub-activity */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If a child returns without an Intent, data.getExtras() throws NullPointerException, and
        // the catch block below reports and logs it.
        try {
            Bundle bundle = data.getExtras();

            switch (requestCode) {
                case SAVE_TABS:
                    if (resultCode == RESULT_OK) {
                        // MAP_TAB opens the map, CAM_TAB the picture and REC_TAB the audio view.
                        // Each is started again with SAVE_TABS, so every later return also comes
                        // back here and the user can keep switching views.
                        int tab_id = bundle.getInt(TAB_ID);

                        switch (tab_id) {
                            case MAP_TAB:
                                Intent intent = new Intent(this, showmaplocation.class);
                                startActivityForResult(intent, SAVE_TABS);
                                break;
                            case CAM_TAB:
                                intent = new Intent(this, showpicture.class);
                                startActivityForResult(intent, SAVE_TABS);

                                break;
                            case REC_TAB:
                                intent = new Intent(this, showaudio.class);
                                startActivityForResult(intent, SAVE_TABS);

                                break;

                            case EXIT:
                                //set bundle to send information back to level above
                                bundle = new Bundle();
                                // For example, a child returns TAB_ID 4, so this activity returns
                                // RESULT_OK carrying EXIT (4) to its own caller and finishes. The
                                // exit therefore cascades up one level at a time.
                                bundle.putInt(gSpot.TAB_ID, EXIT);

                                //send information back to level above
                                Intent mIntent = new Intent();
                                mIntent.putExtras(bundle);
                                setResult(RESULT_OK, mIntent);
                                FindList.this.finish();

                                break;

                            default:
                                break;
                        }
                    }

                    break;
                default:
                    break;
            }
        }
        catch (Exception ex) {
            // Any failure in result handling is reported to Flurry with the class name and also
            // logged; the activity stays open.
            FlurryAgent.onError("465", ex.getMessage(), this.getClass().getSimpleName());
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), ex.getMessage(), ex);
        }
    } // onActivityResult

    public void onStart() {
        super.onStart();
        // The Flurry session is started here and ended in onStop, so it covers only the time the
        // activity is visible.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    public void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }

    /**
     * Serves rows straight from the shared cursor. The count comes from the cursor, and getItem
     * and getItemId both return the position itself.
     */
    public class myListAdapter extends BaseAdapter {

        public String testing;

        public myListAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return cursor.getCount();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // The cursor has to be on this row before the reads below, because RowView also reads
            // the cursor while it is being built.
            cursor.moveToPosition(position);
            RowView rv;

            if (convertView == null) {
                // Setting this to false makes RowView decode the thumbnail from the cursor's
                // imagefilename column of the row positioned above.
                notnull = false;

                // Columns 2 and 5 are read by index as the title and the words, so they depend on
                // the column order of the query in DBHelper. imagefilename and city are read by
                // name.
                rv = new RowView(mContext, cursor.getString(2), cursor.getString(5),
                        cursor.getString(cursor
                                .getColumnIndex("imagefilename")), cursor.getString(cursor
                                        .getColumnIndex("city")), position);
            }
            else {
                // convertView is not reused: both branches build a new RowView, so every call
                // decodes and scales the thumbnail again.
                rv = new RowView(mContext, cursor.getString(2), cursor.getString(5),
                        cursor.getString(cursor
                                .getColumnIndex("imagefilename")), cursor.getString(cursor
                                        .getColumnIndex("city")), position);
            }

            return rv;
        }

        public void addItems() {
        }
    } // myListAdapter

    /**
     * Vertical column in the middle of each row, showing a spacer image, the title, the city and
     * the words split across two lines.
     */
    private class vRowView extends LinearLayout {
        private TextView mTitle;
        private TextView mCity;
        private TextView mDialogue;
        private TextView mDialogue2;
        private ImageView mPicture;
        private ImageView mArrow;

        public vRowView(Context context, String title, String words, String pathName, String city,
                int position) {
            super(context);

            setOrientation(VERTICAL);

            mPicture = new ImageView(context);
            mPicture.setImageResource(R.drawable.listviewspacer);

            addView(mPicture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mTitle = new TextView(context);

            // If the title is too long, reduce it's size accordingly.
            try {
                // For example, a 25-character title shows only its first 20 characters. A null
                // title throws, the catch block reports it, and the row shows "Unknown".
                if (title.length() > 20) {
                    mTitle.setText(title.substring(0, 20));
                }
                else {
                    mTitle.setText(title);
                }
            }
            catch (Exception ex) {
                FlurryAgent.onError("373", ex.getMessage(), this.getClass().getSimpleName());
                mTitle.setText("Unknown");
            }

            addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mCity = new TextView(context);
            mCity.setText(city);
            addView(mCity, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mDialogue = new TextView(context);
            // The first line shows indices 0 to 9 of words and the second shows indices 11 to 19.
            // Words shorter than 20 characters make substring throw IndexOutOfBoundsException,
            // which this constructor does not catch.
            mDialogue.setText(words.substring(0, 10));
            addView(mDialogue, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mDialogue2 = new TextView(context);
            mDialogue2.setText(words.substring(11, 20));
            addView(mDialogue2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setTitle(String title) {
            mTitle.setText(title);
        }

        public void setDialogue(String words) {
            mDialogue.setText(words);
        }
    } // vRowView

    /**
     * One horizontal list row holding a delete button, a vRowView text column, a 100x100 thumbnail
     * and an arrow. Each row builds its own confirmation dialog for deleting that row's location.
     */
    private class RowView extends LinearLayout {
        private TextView mAddress;
        private TextView mCity;
        public ImageView mPicture;
        public ImageView mArrow;
        public String mPathName;
        public String mDateTime;
        /**
         * The delete button that was clicked last. Its id equals the row position, and the Yes
         * handler uses it to find the row.
         */
        public View v;
        public AlertDialog.Builder alert1;

        /**
         * Stores the clicked button so that the dialog's Yes handler can read its id once the user
         * confirms.
         */
        private View.OnClickListener mDeleteListener = new View.OnClickListener() {
            public void onClick(View v) {
                RowView.this.v = v;

                // Warn the user before deleting the item.
                alert1.show();
            }
        };

        /**
         * Builds the dialog but does not show it. mDeleteListener shows it when the delete button
         * is clicked.
         */
        private void setupAlerts() {
            // Create the alert that will warn user when attempting to delete.
            alert1 = new AlertDialog.Builder(FindList.this)
                    .setTitle("Delete Item?")
                    .setIcon(R.drawable.icon)
                    .setMessage("Are you sure you wish to delete this item?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent data = new Intent();
                            data.setAction("Delete");
                            setResult(RESULT_OK, data);

                            // The button's id is the row position, so this moves the shared cursor
                            // to the clicked row. Column 0 of that row is passed to deleteLocation
                            // as its key.
                            cursor.moveToPosition(v.getId());
                            mDbHelper.deleteLocation(cursor.getInt(0));

                            // The caller receives EXIT under gSpot.TAB_ID, the same result
                            // onActivityResult sends for tab 4. The activity then finishes instead
                            // of reloading the list.
                            Bundle bundle = new Bundle();
                            bundle.putInt(gSpot.TAB_ID, EXIT);

                            //send information back to level above
                            Intent mIntent = new Intent();
                            mIntent.putExtras(bundle);
                            setResult(RESULT_OK, mIntent);

                            Toast mToast = Toast.makeText(FindList.this, "Deleted", Toast.LENGTH_LONG);
                            mToast.show();

                            FlurryAgent.onEvent("delete saved location");

                            FindList.this.finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
        }

        public RowView(Context context, String title, String words, String pathName, String city,
                int position) {
            super(context);

            // Runs first so that alert1 exists before the delete listener is attached below.
            setupAlerts();

            //Set LinearLayout as horizontal so that the elements can be laid out next to each other
            super.setOrientation(HORIZONTAL);
            setVerticalGravity(Gravity.CENTER_VERTICAL);

            //add delete button
            Button mButton = new Button(context);
            // A focusable child would take focus from the list row and stop onListItemClick from
            // firing when the rest of the row is tapped.
            mButton.setFocusable(false);
            // Using the position as the id lets findViewById locate this button below and lets the
            // Yes handler recover the row.
            mButton.setId(position);
            mButton.setBackgroundResource(R.drawable.delete3);

            addView(mButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Vertical column holding the row's text
            vRowView vrv = new vRowView(context, title, words, pathName, city, position);

            addView(vrv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            setOrientation(HORIZONTAL);

            Bitmap bm;

            // create the small preview image based off the originally taken image
            try {
                // getView always sets notnull to false first, so on that path the thumbnail comes
                // from the cursor row that getView positioned. decodeFile returns null when the
                // file cannot be decoded, createScaledBitmap then throws, and the catch block
                // shows the noimage drawable instead.
                if (!notnull) {
                    bm = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(cursor
                            .getString(cursor.getColumnIndex("imagefilename"))), 100, 100, true);
                }
                else {
                    bm = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(mPathName), 100, 100,
                            true);
                }

                mPicture = new ImageView(context);
                mPicture.setImageBitmap(bm);
            }
            catch (Exception ex) {
                FlurryAgent.onError("241", ex.getMessage(), this.getClass().getSimpleName());

                mPicture = new ImageView(context);
                mPicture.setImageResource(R.drawable.noimage);
            }

            addView(mPicture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mArrow = new ImageView(context);
            mArrow.setBackgroundResource(R.drawable.arrowleft3);
            addView(mArrow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Every row that is built overwrites the activity-wide currentPosition with its own
            // position.
            currentPosition = position;

            // Finds the delete button added above within this row by the id it was given from the
            // position.
            Button button = (Button) findViewById(position);
            button.setOnClickListener(mDeleteListener);

        } // RowView

        public void setAddress(String address) {
            try {
                mAddress.setText(address);
            }
            catch (Exception ex) {
                FlurryAgent.onError("312", ex.getMessage(), this.getClass().getSimpleName());
            }
        }

        public void setCity(String city) {
            try {
                mCity.setText(city);
            }
            catch (Exception ex) {
                FlurryAgent.onError("323", ex.getMessage(), this.getClass().getSimpleName());
            }
        }

        public void setPathName(String pathName, Context context) {
            mPathName = pathName;
        }

        public void setDateTime(String dateTime) {
            try {
                mDateTime = dateTime;
            }
            catch (Exception ex) {
                FlurryAgent.onError("336", ex.getMessage(), this.getClass().getSimpleName());
            }
        }
    } // RowView
}
