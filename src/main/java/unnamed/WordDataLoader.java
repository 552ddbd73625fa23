/*
 * Keeps a local copy of the blocked words in the t_word table. save wipes the table and refills it
 * inside one transaction. load reads every row back as WordData in query order. Each call opens
 * its own database through the helper and closes it before returning, so nothing stays open
 * between calls.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belmetix.android.bean.WordData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cached blocked words from t_word, used to check comments before they are sent.
 */
public class WordDataLoader {
    private BelmetixDatabaseHelper dbHelper;

    public WordDataLoader(Context context) {
        dbHelper = new BelmetixDatabaseHelper(context);
    }

    /**
     * 获取所有屏蔽词; a query error is only logged, and the list may then be empty or partial.
     */
    public List<WordData> load() {
        List<WordData> lstWord = new ArrayList<WordData>();

        // The writable database is opened even for this read; the finally block closes it along
        // with the cursor.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select word_id, word from t_word", null);

            while (cursor != null && cursor.moveToNext()) {
                WordData word = new WordData();
                // Column indexes follow the select list: 0 is word_id and 1 is word.
                word.setWordId(cursor.getString(0));
                word.setWord(cursor.getString(1));
                lstWord.add(word);
            }

        } catch (SQLiteException e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();

            if (db != null) db.close();

        }

        return lstWord;
    }

    /**
     * Replaces the cached blocked words with the given ones, in one transaction.
     */
    public void save(List<WordData> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        // Deleting first makes the given list the whole new contents; an empty list leaves the
        // table empty.
        db.delete("t_word", null, null);
        for (WordData data : list) {
            db.execSQL("insert into t_word (word_id, word) values (?, ?)",
                    new Object[]{data.getWordId(), data.getWord()});
        }
        // Marks the delete and the inserts to be committed together when endTransaction runs.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
