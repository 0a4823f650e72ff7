/*
 * Turns a JSON object into plain views appended to a parent. Optional title and message texts come
 * first. Then, when both columns and rows are arrays, a table follows whose first row is the bold
 * header.
 */
package views;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Draws a report answer into a layout. The answer is
 * {"title": text, "message": text, "columns": [header, ...], "rows": [[cell, ...], ...]}, each part
 * optional; the rows become a TableLayout tagged "TBL" under a header row.
 */
public final class JsonViewBuilder {

    private JsonViewBuilder() {
    }

    public static void build(JSONObject data, ViewGroup parent) {
        // The title and message are added whenever present, even when no table follows.
        if (data.has("title")) {
            addText(parent, data.optString("title"), true);
        }
        if (data.has("message")) {
            addText(parent, data.optString("message"), false);
        }
        JSONArray columns = data.optJSONArray("columns");
        JSONArray rows = data.optJSONArray("rows");
        // Without both arrays nothing more is drawn; optJSONArray gives null for a missing key or
        // a value that is not an array.
        if (columns == null || rows == null) {
            return;
        }
        // An empty rows array shows a fixed text in place of the table, and no header row is
        // drawn.
        if (rows.length() == 0) {
            addText(parent, "لا توجد بيانات", false);
            return;
        }
        TableLayout table = new TableLayout(parent.getContext());
        table.setTag("TBL");
        table.setStretchAllColumns(true);
        // The header row goes in before the data rows so that it stays on top.
        table.addView(row(table, columns, true));
        for (int i = 0; i < rows.length(); i++) {
            table.addView(row(table, rows.optJSONArray(i), false));
        }
        parent.addView(table, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TableRow row(TableLayout table, JSONArray cells, boolean header) {
        TableRow row = new TableRow(table.getContext());
        for (int i = 0; i < cells.length(); i++) {
            // optString turns numbers and other values into text, and a missing cell becomes an
            // empty string; a row shorter than the header simply has fewer cells.
            addText(row, cells.optString(i), header);
        }
        return row;
    }

    private static void addText(ViewGroup parent, String text, boolean bold) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        // The padding is in raw pixels, not dp.
        view.setPadding(8, 8, 8, 8);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        parent.addView(view);
    }
}
