/*
 * ListActivity that browses the file system. showFolder lists a folder's entries through
 * ExtensionFileFilter, adds a "../" entry for the parent, and keeps the File objects in entries
 * aligned with the names shown. Tapping a folder opens it and clears the selection; tapping a file
 * selects it and copies its name into the text field. Button handling lives in separate listener
 * classes that call back into the package-private fields and static helpers here, and View opens
 * the selected file in another app through ACTION_VIEW.
 */
package com.draterio.mworkorder.ui.widget;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File chooser: browses folders from START_PATH, lists files matching FORMAT_FILTER and returns the chosen or
 * typed path as RESULT_PATH.
 */
public class FileDialog extends ListActivity {

    EditText fileNameInput;
    File selectedFile;
    /**
     * Comes from the FORMAT_FILTER extra and is null when the caller passes none.
     */
    String extensionFilter;
    String currentPath;
    private TextView pathView;
    private File[] entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extensionFilter = getIntent().getStringExtra("FORMAT_FILTER");
        String startPath = getIntent().getStringExtra("START_PATH");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        layout.addView(pathView);
        ListView list = new ListView(this);
        // The list must carry android.R.id.list for ListActivity to use it as its list.
        list.setId(android.R.id.list);
        // A height of 0 with a weight of 1 lets the list take all the space that the path, input
        // and buttons leave.
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        fileNameInput = new EditText(this);
        layout.addView(fileNameInput);
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(createButton(R.string.OK, new FileSelectClickListener(this)));
        buttons.addView(createButton(R.string.Save, new FileNameConfirmListener(this)));
        buttons.addView(createButton(R.string.Clear, new ClearClickListener(this)));
        buttons.addView(createButton(R.string.View, new ViewClickListener(this)));
        layout.addView(buttons);
        setContentView(layout);

        // Without START_PATH, browsing starts at the external storage directory.
        showFolder(startPath != null ? startPath : Environment.getExternalStorageDirectory().getPath());
    }

    private Button createButton(int textId, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(listener);
        return button;
    }

    private void showFolder(String path) {
        currentPath = path;
        pathView.setText(path);
        File folder = new File(path);
        File[] files = folder.listFiles(new ExtensionFileFilter(this));
        ArrayList all = new ArrayList();
        ArrayList names = new ArrayList();
        // The parent entry is added only below the file system root; at the root there is no
        // "../".
        if (folder.getParentFile() != null) {
            all.add(folder.getParentFile());
            names.add("../");
        }
        if (files != null) {
            // Arrays.sort orders File objects by path name, so folders and files are mixed in name
            // order.
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                all.add(files[i]);
                names.add(files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName());
            }
        }
        // Index i of entries matches list position i, because both lists were filled in the same
        // order.
        entries = (File[]) all.toArray(new File[all.size()]);
        setListAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The parent entry is a directory, so tapping "../" opens the parent folder.
        File file = entries[position];
        if (file.isDirectory()) {
            selectedFile = null;
            showFolder(file.getPath());
        } else {
            selectedFile = file;
            fileNameInput.setText(file.getName());
        }
    }

    static void onClearClicked(FileDialog dialog, View view) {
        // Clears only the selection; the file name in the input field stays.
        dialog.selectedFile = null;
    }

    static void onViewClicked(FileDialog dialog, View view) {
        if (dialog.selectedFile == null) {
            // With no file selected, View shows the current folder path in an alert instead.
            new AlertDialog.Builder(dialog).setMessage(dialog.currentPath)
                    .setPositiveButton(R.string.OK, new NoOpDialogClickListener(dialog)).show();
            return;
        }
        String path = dialog.selectedFile.getPath();
        // The MIME type comes from the text after the last dot, lowercased, so "Report.PDF" gives
        // "pdf"; a name without a dot passes the whole path, because lastIndexOf returns -1 and
        // substring then starts at 0.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf(".") + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(dialog.selectedFile), type);
        dialog.startActivity(intent);
    }
}
