package com.pelvevo.vip.util

import com.matisse.engine.ImageEngine

/**
 * Matisse's image engine for this SDK: pictures are shown through Fresco.
 */
class FrescoEngine : ImageEngine
