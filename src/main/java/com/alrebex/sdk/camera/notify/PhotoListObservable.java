/*
 * Process-wide Observable holding a list of photos and pushing lists to its observers. savePhoto
 * replaces an equal entry or appends a new one, then notifies with the whole internal list.
 * notifyChanged calls setChanged first, so every call reaches observers even when nothing differs.
 * removePhoto does not notify.
 */
package com.alrebex.sdk.camera.notify;

import com.alrebex.sdk.camera.model.OssPhoto;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class PhotoListObservable extends Observable {
    private List<OssPhoto> photos = new ArrayList<>();
    private static PhotoListObservable instance;

    private PhotoListObservable() {
    }

    /**
     * The lazy creation is unsynchronized, so concurrent first calls can each build an instance.
     */
    public static PhotoListObservable getInstance() {
        if (instance == null) {
            instance = new PhotoListObservable();
        }
        return instance;
    }

    public void removePhoto(OssPhoto photo) {
        if (photos.contains(photo)) {
            photos.remove(photo);
        }
    }

    public void savePhoto(OssPhoto photo) {
        if (photos.contains(photo)) {
            int index = photos.indexOf(photo);
            photos.set(index, photo);
        } else {
            photos.add(photo);
        }
        notifyChanged(photos);
    }

    public void notifyChanged(List<OssPhoto> uploadedPhotos) {
        setChanged();
        notifyObservers(uploadedPhotos);
    }

}
