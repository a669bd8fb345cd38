/*
 * Room database at schema version 1 with the token and code tables, both reached through loginDao;
 * no schema file is exported.
 */
package com.pelvevo.vip.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.pelvevo.vip.vo.CodeInfo
import com.pelvevo.pay.bean.TokenInfo

@Database(
    entities = [TokenInfo::class, CodeInfo::class],
    version = 1,
    exportSchema = false
)
abstract class VipDatabase : RoomDatabase() {

    abstract fun loginDao(): LoginDao
}
