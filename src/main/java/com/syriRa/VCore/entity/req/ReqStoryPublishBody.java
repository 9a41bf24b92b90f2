/*
 * Gathers a story's publish data, such as cover, title, visibility, tags, music and video address,
 * as plain strings. It implements Parcelable so Android can pass it between components:
 * writeToParcel writes the twelve fields in a fixed order, the protected constructor reads them
 * back in that same order, and CREATOR is the hook Android calls to rebuild the object. Adding a
 * field means adding it at the same position in both lists.
 */
package com.syriRa.VCore.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqStoryPublishBody implements Parcelable {

	/**
	 * url：封面地址
	 * title：标题
	 * is_public：公开到广场,0私有 1公开
	 * mid：出镜ID即story数据库ID
	 * content：描述
	 * image1：封面ID
	 * style_type：风格
	 * tags：标签
	 */
	public String url;
	public String title;
	public String is_public;
	public String mid;
	public String content;
	public String image1;
	public String style_type;
	public String tags;
	public String music_name;//音乐名
	public String music_author;//音乐作者
	public String enter_param;//模式(0混剪 1镜头)
	public String resource_url;//视频地址


	public ReqStoryPublishBody() {
	}

	/**
	 * Returns 0 because only strings are written, so no file descriptors go into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order must stay the same as the read order in the Parcel constructor. For example,
	 * swapping title and is_public here alone would put the visibility flag into title when the
	 * object is rebuilt.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
		dest.writeString(this.title);
		dest.writeString(this.is_public);
		dest.writeString(this.mid);
		dest.writeString(this.content);
		dest.writeString(this.image1);
		dest.writeString(this.style_type);
		dest.writeString(this.tags);
		dest.writeString(this.music_name);
		dest.writeString(this.music_author);
		dest.writeString(this.enter_param);
		dest.writeString(this.resource_url);
	}

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them, since a Parcel holds no
	 * field names.
	 */
	protected ReqStoryPublishBody(Parcel in) {
		this.url = in.readString();
		this.title = in.readString();
		this.is_public = in.readString();
		this.mid = in.readString();
		this.content = in.readString();
		this.image1 = in.readString();
		this.style_type = in.readString();
		this.tags = in.readString();
		this.music_name = in.readString();
		this.music_author = in.readString();
		this.enter_param = in.readString();
		this.resource_url = in.readString();
	}

	/**
	 * Android finds this static field by name when it rebuilds objects from a parcel, so it must
	 * stay public, static and called CREATOR.
	 */
	public static final Creator<ReqStoryPublishBody> CREATOR = new Creator<ReqStoryPublishBody>() {
		@Override
		public ReqStoryPublishBody createFromParcel(Parcel source) {
			return new ReqStoryPublishBody(source);
		}

		@Override
		public ReqStoryPublishBody[] newArray(int size) {
			return new ReqStoryPublishBody[size];
		}
	};
}
