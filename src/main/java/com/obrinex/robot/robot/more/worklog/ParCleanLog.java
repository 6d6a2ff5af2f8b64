/*
 * Parcelable copy of a clean log entry, so a record can be passed between Android components. It
 * is filled from a CleanLogModel or rebuilt from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order. Adding, removing or moving a
 * field on only one side shifts every later value.
 */
package com.obrinex.robot.robot.more.worklog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParCleanLog implements Parcelable {

	private ParCleanLog() {
	}

	protected long startCleanTimestamp;
	protected long lastTime;
	protected int cleanedArea;
	protected String imageUrl;

	protected String cleanType;
	public int aiopen;
	public int aiavoid;
	/**
	 * Starts as an empty list because the Parcel constructor reads into this list rather than
	 * assigning a new one.
	 */
	public List<Integer> aitypes = new ArrayList<>();
	protected int cleanDuration;

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setStartCleanTimestamp(long startCleanTimestamp) {
		this.startCleanTimestamp = startCleanTimestamp;
	}

	public List<Integer> getAitypes() {
		return aitypes;
	}

	public int getCleanedArea() {
		return cleanedArea;
	}

	public String getCleanType() {
		return cleanType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public long getLastTime() {
		return lastTime;
	}

	public long getStartCleanTimestamp() {
		return startCleanTimestamp;
	}

	public int getCleanDuration() {
		return cleanDuration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.startCleanTimestamp);
		dest.writeLong(this.lastTime);
		dest.writeInt(this.cleanedArea);
		dest.writeString(this.imageUrl);
		dest.writeString(this.cleanType);
		dest.writeInt(this.aiavoid);
		dest.writeList(this.aitypes);
		dest.writeInt(this.aiopen);
		dest.writeInt(this.cleanDuration);
	}

	public void setCleanType(String cleanType) {
		this.cleanType = cleanType;
	}

	public void setCleanedArea(int cleanedArea) {
		this.cleanedArea = cleanedArea;
	}

	/**
	 * Needs a model whose getCleanLog is non-null, which means isSuper is true and a log is set;
	 * otherwise the first line throws. The obstacle fields come from the model and the rest from
	 * its log, and aitypes keeps the model's list reference.
	 */
	public ParCleanLog(CleanLogModel cleanLogModel) {
		startCleanTimestamp = cleanLogModel.getCleanLog().ts;
		lastTime = cleanLogModel.getCleanLog().last;
		cleanedArea = cleanLogModel.getCleanLog().area;
		imageUrl = cleanLogModel.getCleanLog().imageUrl;
		cleanType = cleanLogModel.getCleanLog().cleanType.getValue();
		aiavoid = cleanLogModel.getAiavoid();
		aitypes = cleanLogModel.getAitypes();
		aiopen = cleanLogModel.getAiopen();
		// cleanDuration is filled from the log's spotCount, so getCleanDuration returns that
		// count.
		cleanDuration = cleanLogModel.getCleanLog().spotCount;
	}

	public int getAiavoid() {
		return aiavoid;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setAiopen(int aiopen) {
		this.aiopen = aiopen;
	}

	public int getAiopen() {
		return aiopen;
	}

	protected ParCleanLog(Parcel in) {
		this.startCleanTimestamp = in.readLong();
		this.lastTime = in.readLong();
		this.cleanedArea = in.readInt();
		this.imageUrl = in.readString();
		this.cleanType = in.readString();
		this.aiavoid = in.readInt();
		// Integer's class loader is passed so the list's boxed values can be read back.
		in.readList(this.aitypes, Integer.class.getClassLoader());
		this.aiopen = in.readInt();
		this.cleanDuration = in.readInt();
	}

	public static final Creator<ParCleanLog> CREATOR = new Creator<ParCleanLog>() {
		@Override
		public ParCleanLog createFromParcel(Parcel source) {
			return new ParCleanLog(source);
		}

		@Override
		public ParCleanLog[] newArray(int size) {
			return new ParCleanLog[size];
		}
	};
}
