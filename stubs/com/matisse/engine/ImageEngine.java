/*
 * Stand-in for Matisse (Kotlin fork, com.matisse): loads pictures for the picker's
 * screens. The plain picker here uses the system's picker, so it asks nothing of the engine.
 */
package com.matisse.engine;

public interface ImageEngine {
}
