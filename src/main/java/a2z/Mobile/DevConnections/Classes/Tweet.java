/*
 * Holds the data of one tweet. The fields are filled either from a JSON object, using the key
 * constants below, or one at a time through setters. The public author, content and isFavorite
 * fields are separate from the private fields, and neither constructor touches them.
 */
package a2z.Mobile.DevConnections.Classes;

import org.json.JSONObject;

public class Tweet {
	public String author;
	public String content;
    public boolean isFavorite;
	
	/**
	 * Key names the JSON constructor looks up. TWEET_PROFILE_ID_KEY is never read there, because
	 * the ID comes from the string key instead.
	 */
	public static final String TWEET_PROFILE_FROM_USER_NAME_KEY = "from_user_name";
	public static final String TWEET_PROFILE_FROM_USER_KEY = "from_user";
	public static final String TWEET_PROFILE_TEXT_KEY = "text";
	public static final String TWEET_PROFILE_IMAGE_URL_KEY = "profile_image_url";
	public static final String TWEET_PROFILE_CREATED_AT_KEY = "created_at";
	public static final String TWEET_PROFILE_FROM_USER_ID_STRING_KEY = "from_user_id_str";
	public static final String TWEET_PROFILE_ID_KEY = "id";
	public static final String TWEET_PROFILE_STRING_ID_KEY = "id_str";

	private String mFromUserName;
	private String mUserName;
	private String mText;
	private String mImageUrl;
	private String mCreationDate;
	private String mFromUserIdString;
	private String mId_String;

	/**
	 * Leaves every private field null until the setters are called.
	 */
	public Tweet() {}

	/**
	 * A key that is missing gives an empty string through optString. A null jsonObject leaves
	 * every private field null, as the empty constructor does.
	 */
	public Tweet(JSONObject jsonObject) {
		if(jsonObject != null) {
			mFromUserName = jsonObject.optString(TWEET_PROFILE_FROM_USER_NAME_KEY, "");
			mUserName = jsonObject.optString(TWEET_PROFILE_FROM_USER_KEY, "");
			mText = jsonObject.optString(TWEET_PROFILE_TEXT_KEY, "");
			mImageUrl = jsonObject.optString(TWEET_PROFILE_IMAGE_URL_KEY, "");
			mCreationDate = jsonObject.optString(TWEET_PROFILE_CREATED_AT_KEY, "");
			mFromUserIdString = jsonObject.optString(TWEET_PROFILE_FROM_USER_ID_STRING_KEY, "");
			mId_String = jsonObject.optString(TWEET_PROFILE_STRING_ID_KEY, "");
		}
	}

	public String getFromUserName() {
		return mFromUserName;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getText() {
		return mText;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getCreationDate() {
		return mCreationDate;
	}

	/**
	 * The getter and its setter keep the "m" prefix in their names, unlike the other accessors.
	 */
	public String getmFromUserIdString() {
		return mFromUserIdString;
	}

	public String getIdString() {
		return mId_String;
	}

	public void setFromUserName(String fromUserName) {
		this.mFromUserName = fromUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public void setimageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public void setCreationDate(String creationDate) {
		this.mCreationDate = creationDate;
	}

	public void setmFromUserIdString(String fromUserIdString) {
		this.mFromUserIdString = fromUserIdString;
	}

	public void setIdString(String idString) {
		this.mId_String = idString;
	}
}
