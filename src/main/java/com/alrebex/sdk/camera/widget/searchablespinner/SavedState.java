/*
 * Holds a selected row's view, position and item id, and carries it across a Parcel. Only position
 * and item id are written, so a state rebuilt from a Parcel always has a null view. The two
 * CREATOR callbacks forward to helper methods that call the Parcel constructor and allocate the
 * typed array.
 */
package com.alrebex.sdk.camera.widget.searchablespinner;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.view.View;

/**
 * Saved state of a selected row; only position and item id are parceled
 */
public class SavedState implements Parcelable {

  /**
   * Parcelable looks up this static field; the framework calls createFromParcel to rebuild one
   * state and newArray to allocate typed arrays.
   */
  public static final Creator<SavedState>
      CREATOR =
      new Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {

          return createState(in);
        }

        public SavedState createState(Parcel in) {

          return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {

          return createStateArray(size);
        }

        public SavedState[] createStateArray(int size) {

          return new SavedState[size];
        }
      };

  private View view;
  private int position;
  private @IdRes
  long itemId;

  /**
   * Creates a SavedState by assigning passed variables
   * @param view view to be assigned
   * @param position position of a row to be assigned
   * @param itemId item id that represents the view row
   */
  public SavedState(View view, int position, @IdRes long itemId) {

    this.view = view;
    this.position = position;
    this.itemId = itemId;
  }

  public View getView() {

    return view;
  }

  public void setView(View view) {

    this.view = view;
  }

  public int getPosition() {

    return position;
  }

  public void setPosition(int position) {

    this.position = position;
  }

  public long getItemId() {

    return itemId;
  }

  public void setItemId(@IdRes long itemId) {

    this.itemId = itemId;
  }

  @Override
  public boolean equals(Object o) {

    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    SavedState that = (SavedState) o;

    if (position != that.position) {
      return false;
    }
    if (itemId != that.itemId) {
      return false;
    }
    // Equality includes the view, so a state rebuilt from a Parcel (null view) equals another
    // state only if that state's view is also null.
    return view != null ? view.equals(that.view) : that.view == null;

  }

  @Override
  public int hashCode() {

    int result = view != null ? view.hashCode() : 0;
    result = 31 * result + position;
    // Folds the 64-bit id into an int by XORing its high half onto its low half, e.g. 0x100000002
    // gives 1 ^ 2 = 3 after the cast.
    result = 31 * result + (int) (itemId ^ (itemId >>> 32));
    return result;
  }

  protected SavedState(Parcel in) {

    // Reads must follow writeToParcel's order, int then long; the view field is left null.
    position = in.readInt();
    itemId = in.readLong();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

    dest.writeInt(position);
    dest.writeLong(itemId);
  }

  @Override
  public int describeContents() {

    return 0;
  }

}
