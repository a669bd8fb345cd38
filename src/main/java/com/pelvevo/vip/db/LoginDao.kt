/*
 * Room access to stored token and code rows. Inserts use REPLACE, so a row with an existing
 * primary key is overwritten instead of failing. Each load returns LiveData that emits null when
 * no row matches and emits again when the table changes.
 */
package com.pelvevo.vip.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.pelvevo.vip.vo.CodeInfo
import com.pelvevo.pay.bean.TokenInfo

/**
 * TokenInfo 的Dao
 *
 */
@Dao
interface LoginDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertToken(vararg tokenInfo: TokenInfo)

    @Query("SELECT * FROM tb_token WHERE user_name = :userName")
    fun loadTokenInfo(userName: String): LiveData<TokenInfo?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCode(vararg codeInfo: CodeInfo)

    @Query("SELECT * FROM tb_code WHERE code = :code")
    fun loadCodeInfo(code: String): LiveData<CodeInfo?>
}
