/*
 * File filter for FileDialog that checks each file's extension against the dialog's
 * comma-separated extensionFilter, read on every call. Anything that is not a plain file passes,
 * as does every file when the filter is null or empty.
 */
package com.draterio.mworkorder.ui.widget;

import com.dorravo.architecture.utilities.StringUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter that takes multiple extensions in a comma-delimited list.
 */

final class ExtensionFileFilter
    implements FileFilter
{

    final FileDialog dialog;

    ExtensionFileFilter(FileDialog filedialog)
    {
        dialog = filedialog;
    }

    public final boolean accept(File file)
    {
        if(file.isFile())
        {
            if(!StringUtils.isNullOrEmpty(dialog.extensionFilter))
            {
                String extensions[] = dialog.extensionFilter.split(",");
                // The text after the last dot of the full path is compared, ignoring case and
                // spaces around list entries; with "pdf, TXT", "/a/b.txt" passes and "/a/b.tar.gz"
                // is tested as "gz" and fails.
                String pathParts[] = file.getAbsolutePath().split("\\.");
                String s = pathParts[-1 + pathParts.length];
                int count = extensions.length;
                for(int index = 0; index < count; index++)
                {
                    String extension = extensions[index];
                    if(extension.trim().equalsIgnoreCase(s))
                        return true;
                }

                return false;
            } else
            {
                return true;
            }
        } else
        {
            return true;
        }
    }
}
