/*
 * Holds one child row of an expandable list: a name, a tag, a colour and an int for the image,
 * each set and read through plain accessors with no checks.
 */
package expandListView.Classes;

public class ExpandListChild {
	private String Name;
	private String Tag;
	private int iv;
    int color;
    
	public String getName() {
		return Name;
	}
	public void setName(String Name) {
		this.Name = Name;
	}
	public int getColor() {
        return color;
    }
    public void setColor(int color) {
        this.color = color;
    } 
    public String getTag() {
		return Tag;
	}
	public void setTag(String Tag) {
		this.Tag = Tag;
	}
	public void setImageView(int n) {
        iv=n;
    }
	public int getImageView() {
        return iv;
    }
    
}
