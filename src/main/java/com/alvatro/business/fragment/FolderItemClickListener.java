/*
 * Handles a tap in the image chooser's folder list: it marks the chosen folder, loads that
 * folder's images into the grid, updates the count and folder-name labels, and closes the folder
 * popup. The other fragment's fields are read and written directly through owner.
 */
package com.alvatro.business.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.R;

import java.io.File;
import java.util.Arrays;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
                final ImageChooseFragment owner;

                FolderItemClickListener(ImageChooseFragment owner) {
                    this.owner = owner;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    owner.folderAdapter.setSelectedIndex(position);
                    // Row 0 shows the full image list with an empty base directory. Other rows
                    // list the folder's files through ImageFileFilter and pass the folder's
                    // absolute path as the base for those names.
                    if (position == 0) {
                        owner.imageAdapter.updateData(owner.allImagePaths, "");
                    } else {
                        owner.cameraFile = new File(owner.folders.get(position).getDir());
                        owner.selectedPaths = Arrays.asList(owner.cameraFile.list(new ImageFileFilter(this)));
                        owner.imageAdapter.updateData(owner.selectedPaths, owner.cameraFile.getAbsolutePath());
                    }
                    // The count comes from the folder entry's stored count, not from the size of
                    // the list just loaded.
                    owner.totalCountText.setText(String.valueOf(owner.folders.get(position).getCount()) + owner.getString(R.string.zhang));
                    owner.chooseDirText.setText(owner.folders.get(position).getName());
                    owner.imageAdapter.notifyDataSetChanged();
                    owner.dismissFolderPopup();
                }
            }
