package geaf.buscontrol.geafbus;

/**
 * One row of a stop list: a coloured marker image and its text.
 */
public class RowItem {
	private int imageId;
	private String title;

	public RowItem(int imageId, String title) {
		this.imageId = imageId;
		this.title = title;
	}

	public int getImageId() {
		return imageId;
	}

	public String getTitle() {
		return title;
	}
}
