/*
 * Extends FileInterface with accessors for a photo's base64 data, id and name, a save flag, a
 * bucket and object name, and a sync flag, plus a read-only isLoad flag.
 */
package com.alrebex.roomacceptance.model;

public interface PhotoInterface extends FileInterface {

	public boolean isLoad();

	public String getPhotoData();

	public void setPhotoData(String base64);

	public String getPhotoId();

	public void setPhotoId(String id);

	public String getPhotoName();

	public void setPhotoName(String name);

	public void setSave(boolean save);

	public boolean isSave();

	public String getZbucket();

	public void setZbucket(String bucket);

	public String getObjectName();

	public void setObjectName(String name);

	public String getAlreadySyncFlag();

	public void setAlreadySyncFlag(String flag);
}
