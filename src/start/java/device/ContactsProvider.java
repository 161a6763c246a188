package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts, as far as the app reads them: the phone numbers (ContactsContract's data
 * rows) of the contacts the start gives (`contact NAME NUMBER`), each a mobile number.
 */
public class ContactsProvider extends ContentProvider {
	static final List<String[]> people = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String[] cols = projection != null ? projection : new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE};
		MatrixCursor c = new MatrixCursor(cols);
		for (String[] p : people) {
			MatrixCursor.RowBuilder row = c.newRow();
			for (String col : cols) row.add(Phone.DISPLAY_NAME.equals(col) ? p[0] : Phone.NUMBER.equals(col) ? p[1] : Phone.TYPE.equals(col) ? (Object) Phone.TYPE_MOBILE : null);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return Phone.CONTENT_ITEM_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
