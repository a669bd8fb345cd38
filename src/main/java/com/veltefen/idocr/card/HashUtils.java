/*
 * Builds a 256-bit hash in the Merkle–Damgård style over 32-bit words. padMessage pads a message
 * to whole 64-byte blocks with a bit-length trailer. combineBytes compresses one block into a
 * 32-byte chaining value. compressBlock expands the block with expandMessage, runs 64 rounds over
 * eight words using tConstants and the round-dependent ffFunction and ggFunction, and XORs the
 * result with its input. Rotations work on 4-byte arrays with index 0 as the leading byte.
 */
package com.veltefen.idocr.card;

public class HashUtils {
    public static final byte[] seedBytes = new byte[]{115, -128, 22, 111, 73, 20, -78, -71, 23, 36, 66, -41, -38, -118, 6, 0, -87, 111, 48, -68, 22, 49, 56, -86, -29, -115, -18, 77, -80, -5, 14, 78};
    public static int[] tConstants = new int[64];

    public HashUtils() {
    }

    /**
     * Output is the message, a 0x80 byte (-128), zero bytes, then an 8-byte length, a multiple of
     * 64 bytes in all. additionalBlocks adds already-processed 512-bit blocks to the length.
     * Example: 3 bytes gives 448 − 25 = 423, plus one is 424 bits, so 53 padding bytes and 3 + 53
     * + 8 = 64.
     */
    public static byte[] padMessage(byte[] message, int additionalBlocks) {
        int paddingBits = 448 - (message.length * 8 + 1) % 512;
        // Negative when the length no longer fits in this block. Example: 56 bytes gives 960 − 449
        // = 511, plus one is 512 bits, so 64 padding bytes and 128 bytes in all.
        if (paddingBits < 0) {
            paddingBits = 960 - (message.length * 8 + 1) % 512;
        }
        paddingBits++;
        int paddingLength = paddingBits / 8;
        byte[] paddingBytes = new byte[paddingLength];
        paddingBytes[0] = -128;
        long messageLength = message.length * 8 + additionalBlocks * 512;
        byte[] concatenatedMessage = new byte[message.length + paddingLength + 8];
        System.arraycopy(message, 0, concatenatedMessage, 0, message.length);
        System.arraycopy(paddingBytes, 0, concatenatedMessage, message.length + 0, paddingLength);
        // Written in the reverse of ByteUtils.longToBytes's byte order.
        byte[] lengthBytes = reverseBytes(ByteUtils.longToBytes(messageLength));
        System.arraycopy(lengthBytes, 0, concatenatedMessage, message.length + 0 + paddingLength, lengthBytes.length);
        return concatenatedMessage;
    }

    /**
     * byteArray1 supplies the eight state words (at least 32 bytes) and byteArray2 the block. Both
     * lengths must be multiples of 4, since bytesToWords throws on a partial trailing word.
     */
    public static byte[] combineBytes(byte[] byteArray1, byte[] byteArray2) {
        int[] words1 = bytesToWords(byteArray1);
        int[] words2 = bytesToWords(byteArray2);
        int[] combinedWords = compressBlock(words1, words2);
        return wordsToBytes(combinedWords);
    }

    public static int bigEndianBytesToInt(byte[] bytes) {
        byte[] reversedBytes = reverseBytes(bytes);
        return ByteUtils.bytesToInt(reversedBytes);
    }


    public static int[] bytesToWords(byte[] bytes) {
        int[] words = new int[bytes.length / 4];
        byte[] tempBytes = new byte[4];

        for (int i = 0; i < bytes.length; i += 4) {
            System.arraycopy(bytes, i, tempBytes, 0, 4);
            words[i / 4] = bigEndianBytesToInt(tempBytes);
        }

        return words;
    }

    public static byte[] wordsToBytes(int[] words) {
        byte[] bytes = new byte[words.length * 4];

        for (int i = 0; i < words.length; i++) {
            byte[] wordBytes = intToBigEndianBytes(words[i]);
            System.arraycopy(wordBytes, 0, bytes, i * 4, 4);
        }

        return bytes;
    }


    static {
        // Rounds 0–15 use one constant and rounds 16–63 use another. Being public and non-final,
        // the array can be changed by other code, which would alter every later compression.
        for(int j = 0; j < 16; ++j) {
            tConstants[j] = 2043430169;
        }

        for(int j = 16; j < 64; ++j) {
            tConstants[j] = 2055708042;
        }

    }

    public static int[] compressBlock(int[] iv, int[] message) {
        int initA = iv[0];
        int initB = iv[1];
        int initC = iv[2];
        int initD = iv[3];
        int initE = iv[4];
        int initF = iv[5];
        int initG = iv[6];
        int initH = iv[7];

        int[][] expandedMessages = expandMessage(message);
        int[] expandedMessageA = expandedMessages[0];
        int[] expandedMessageB = expandedMessages[1];

        int a = initA;
        int b = initB;
        int c = initC;
        int d = initD;
        int e = initE;
        int f = initF;
        int g = initG;
        int h = initH;

        for (int i = 0; i < 64; i++) {
            // The round constant is rotated by i mod 32, so round 40 rotates by 8. Each round
            // shifts both four-word halves down one place, with b and f rotated as they move.
            int s1 = rotateLeft(rotateLeft(a, 12) + e + rotateLeft(tConstants[i], i), 7);
            int s2 = s1 ^ rotateLeft(a, 12);
            int tt1 = ffFunction(a, b, c, i) + d + s2 + expandedMessageB[i];
            int tt2 = ggFunction(e, f, g, i) + h + s1 + expandedMessageA[i];
            d = c;
            c = rotateLeft(b, 9);
            b = a;
            a = tt1;
            h = g;
            g = rotateLeft(f, 19);
            f = e;
            e = mixWordA(tt2);
        }

        return new int[]{a ^ initA, b ^ initB, c ^ initC, d ^ initD, e ^ initE, f ^ initF, g ^ initG, h ^ initH};
    }

    /**
     * Returns 68 words A and 64 words B, where B[i] = A[i] XOR A[i+4]. tt1 takes B and tt2 takes
     * A. The loop from index 16 overwrites any later input, so only message words 0–15 count.
     * Fewer than 16 words leaves zeros, and more than 68 throws.
     */
    public static int[][] expandMessage(int[] message) {
        int[] expandedA = new int[68];
        int[] expandedB = new int[64];

        for (int i = 0; i < message.length; i++) {
            expandedA[i] = message[i];
        }

        for (int i = 16; i < 68; i++) {
            int temp = expandedA[i - 16] ^ expandedA[i - 9] ^ rotateLeft(expandedA[i - 3], 15);
            temp = mixWordB(temp);
            expandedA[i] = temp ^ rotateLeft(expandedA[i - 13], 7) ^ expandedA[i - 6];
        }

        for (int i = 0; i < 64; i++) {
            expandedB[i] = expandedA[i] ^ expandedA[i + 4];
        }

        return new int[][]{expandedA, expandedB};
    }

    public static int mixWordA(int a) {
        return a ^ rotateLeft(a, 9) ^ rotateLeft(a, 17);
    }

    public static int mixWordB(int a) {
        return a ^ rotateLeft(a, 15) ^ rotateLeft(a, 23);
    }

    public static int chooseFunction(int x, int y, int z) {
        return y & x | ~x & z;
    }

    public static int majority(int x, int y, int z) {
        return x & y | x & z | y & z;
    }

    public static int xor3Alt(int x, int y, int z) {
        return x ^ y ^ z;
    }

    public static int xor3(int a, int b, int c) {
        return a ^ b ^ c;
    }

    /**
     * Rounds 0–15 use a three-way XOR. Later rounds use bit selection for gg, where x picks each
     * bit from y or z, and majority for ff. xor3Alt and xor3 give the same value.
     */
    public static int ggFunction(int x, int y, int z, int j) {
        return (j >= 0 && j <= 15) ? xor3Alt(x, y, z) : chooseFunction(x, y, z);
    }

    public static int ffFunction(int x, int y, int z, int j) {
        return (j >= 0 && j <= 15) ? xor3(x, y, z) : majority(x, y, z);
    }

    public static byte[] intToBigEndianBytes(int value) {
        byte[] bytes = ByteUtils.intToBytes(value);
        return reverseBytes(bytes);
    }

    public static byte[] reverseBytes(byte[] arr) {
        int len = arr.length;
        byte[] reversed = new byte[len];

        for (int i = 0; i < len; i++) {
            reversed[i] = arr[len - i - 1];
        }

        return reversed;
    }

    /**
     * Rotates by whole bytes first, then by the remaining bits. Example: 12 gives one byte then 4
     * bits, so [b0,b1,b2,b3] becomes [b1,b2,b3,b0]. Each byte is then shifted up a nibble and
     * takes the next byte's high nibble.
     */
    public static int rotateLeft(int value, int rotationAmount) {
        int effectiveRotation = rotationAmount % 32;
        byte[] bytes = intToBigEndianBytes(value);
        int byteRotation = effectiveRotation / 8;
        int bitRotation = effectiveRotation % 8;

        if (byteRotation > 0) {
            bytes = rotateBytes(bytes, byteRotation);
        }

        if (bitRotation > 0) {
            bytes = shiftBytes(bytes, bitRotation);
        }

        return bigEndianBytesToInt(bytes);
    }

    public static byte[] rotateBytes(byte[] bytes, int rotation) {
        byte[] rotatedBytes = new byte[bytes.length];
        System.arraycopy(bytes, rotation, rotatedBytes, 0, bytes.length - rotation);
        System.arraycopy(bytes, 0, rotatedBytes, bytes.length - rotation, rotation);
        return rotatedBytes;
    }

    /**
     * Shifts the whole array left, refilling each byte's low bits from the next byte and wrapping
     * from last to first, so no bits are lost. The & 255 keeps sign extension from filling those
     * bits with ones.
     */
    public static byte[] shiftBytes(byte[] bytes, int shift) {
        int length = bytes.length;
        byte[] shiftedBytes = new byte[length];
        int mask = 8 - shift;

        for (int i = 0; i < length; i++) {
            shiftedBytes[i] = (byte) ((bytes[i] & 255) << shift);
            shiftedBytes[i] |= (byte) ((bytes[(i + 1) % length] & 255) >> mask);
        }

        return shiftedBytes;
    }


}
