/*
 * Adapts an Android SQLiteProgram to the SqlBinder interface, passing each bind call and close to
 * the wrapped program unchanged.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

public class SqliteProgramBinder implements SqlBinder {
    public final SQLiteProgram program;

    public SqliteProgramBinder(SQLiteProgram delegate) {
        NullChecks.checkNotNull(delegate, "delegate");

        this.program = delegate;
    }

    /**
     * Positions follow SQLite's binding convention, which counts from 1.
     */
    @Override
    public void bindLong(int position, long value) {
        this.program.bindLong(position, value);
    }

    @Override
    public void bindBlob(int position, byte[] value) {
        // Null arrays, like null strings below, are rejected before reaching SQLite; an absent
        // value goes through bindNull instead.
        NullChecks.checkNotNull(value, "value");

        this.program.bindBlob(position, value);
    }

    @Override
    public void bindNull(int position) {
        this.program.bindNull(position);
    }

    @Override
    public void close() {
        this.program.close();
    }

    @Override
    public void bindString(int position, String value) {
        NullChecks.checkNotNull(value, "value");

        this.program.bindString(position, value);
    }

    @Override
    public void bindDouble(int position, double value) {
        this.program.bindDouble(position, value);
    }
}
