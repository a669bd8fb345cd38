package com.pelvevo.vip.db;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.pelvevo.pay.bean.TokenInfo;
import com.pelvevo.vip.vo.CodeInfo;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LoginDao_Impl implements LoginDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TokenInfo> __insertionAdapterOfTokenInfo;

  private final EntityInsertionAdapter<CodeInfo> __insertionAdapterOfCodeInfo;

  public LoginDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTokenInfo = new EntityInsertionAdapter<TokenInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_token` (`token`,`refreshToken`,`userId`,`user_name`,`jti`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TokenInfo value) {
        if (value.getToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getToken());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRefreshToken());
        }
        stmt.bindLong(3, value.getUserId());
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getJti() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getJti());
        }
      }
    };
    this.__insertionAdapterOfCodeInfo = new EntityInsertionAdapter<CodeInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_code` (`code`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CodeInfo value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
  }

  @Override
  public void insertToken(final TokenInfo... tokenInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTokenInfo.insert(tokenInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCode(final CodeInfo... codeInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCodeInfo.insert(codeInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<TokenInfo> loadTokenInfo(final String userName) {
    final String _sql = "SELECT * FROM tb_token WHERE user_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_token"}, false, new Callable<TokenInfo>() {
      @Override
      public TokenInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfJti = CursorUtil.getColumnIndexOrThrow(_cursor, "jti");
          final TokenInfo _result;
          if(_cursor.moveToFirst()) {
            final String _tmpToken = _cursor.isNull(_cursorIndexOfToken) ? null : _cursor.getString(_cursorIndexOfToken);
            final String _tmpRefreshToken = _cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken);
            final int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpUserName = _cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName);
            final String _tmpJti = _cursor.isNull(_cursorIndexOfJti) ? null : _cursor.getString(_cursorIndexOfJti);
            _result = new TokenInfo(_tmpToken,_tmpRefreshToken,_tmpUserId,_tmpUserName,_tmpJti);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<CodeInfo> loadCodeInfo(final String code) {
    final String _sql = "SELECT * FROM tb_code WHERE code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_code"}, false, new Callable<CodeInfo>() {
      @Override
      public CodeInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final CodeInfo _result;
          if(_cursor.moveToFirst()) {
            final String _tmpCode = _cursor.isNull(_cursorIndexOfCode) ? null : _cursor.getString(_cursorIndexOfCode);
            _result = new CodeInfo(_tmpCode);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
