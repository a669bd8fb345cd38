/*
 * Stand-in for the XUpdate library (com.xuexiang.xupdate): how the update prompt looks; the
 * prompters of this app ignore it.
 */
package com.xuexiang.xupdate.entity;

public class PromptEntity {
}
