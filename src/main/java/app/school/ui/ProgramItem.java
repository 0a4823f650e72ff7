/*
 * Plain holder of one program row, set by its constructor and read by field.
 */
package app.school.ui;

/** One program row of ProgramAdapter: its title and icon. */
public class ProgramItem {

    public String title;
    public int icon;

    public ProgramItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
