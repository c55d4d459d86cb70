/*
 * Plain data holder for one recommended app, filled through setters and read through getters, with
 * a public download-progress field and getImage, which derives a file name from the image URL.
 */
package mobi.zendanix.sdk.model;

/**
 * @name：RApp
 * @describe：推荐应用
 */
public class RApp {
	private int id;
	private String name;
	private String icon;
	private String imageUrl;
	private String fileUrl;
	private int rating;
	private int point;
	private int type;
	private String desc;
	private int state;
	/**
	 * DatabaseHelperTest reads appType and version back as the type and version that the app's
	 * batch was inserted with.
	 */
	private int appType;
	private long version;
	private int urlType;
	/** 下载进度：0-100，101为完成，-1为失败 */
	public int mDownloading;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * 图片的文件名，即图片地址最后一个“/”之后的部分
	 */
	public String getImage() {
		// A missing image URL gives null instead of throwing on the substring below.
		if (imageUrl == null) {
			return null;
		}
		return imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}
}
