package com.pelvevo.vip.vo

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An authorization code the account service gives a signed-in user for a third party.
 */
@Entity(tableName = "tb_code")
data class CodeInfo(@PrimaryKey val code: String)
