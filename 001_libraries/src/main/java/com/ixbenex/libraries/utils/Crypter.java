/*
 * Encrypts with an RSA public key and decrypts with the matching private key, both held as encoded
 * byte arrays. The no-arg constructor makes a fresh 2048-bit RSA pair and stores its encodings,
 * while the other constructors take the arrays from the caller. encrypt and decrypt rebuild a key
 * object and a Cipher on every call from those arrays and the caller's algorithm and
 * transformation strings, which can be taken from the constant fields. Every failure inside them
 * ends in a printed stack trace and a null return rather than a thrown exception.
 */
package com.ixbenex.libraries.utils;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Crypter {
    /**
     * Names for the keyAlgorithm argument, passed straight to KeyFactory.getInstance. These are
     * instance fields, not static, so code reaches them through a Crypter object.
     */
    public final String KEYFACTORY_RSA = "RSA";
    public final String KEYFACTORY_DH = "DH";
    public final String KEYFACTORY_DSA = "DSA";
    public final String KEYFACTORY_EC = "EC";
    public final String KEYFACTORY_X509 = "X.509";

    /**
     * Transformation strings of the form algorithm/mode/padding, passed straight to
     * Cipher.getInstance. encrypt and decrypt only ever build public or private keys, so a
     * symmetric entry such as the AES, BLOWFISH, DES or ARC4 ones fails when the cipher is set up
     * with an RSA key, and the call returns null.
     */
    public final String CHIPERINSTANCE_AES_CBC_ISO10126PADDING = "AES/CBC/ISO10126Padding";
    public final String CHIPERINSTANCE_AES_CBC_NOPADDING = "AES/CBC/NoPadding";
    public final String CHIPERINSTANCE_AES_CBC_PKCS5PADDING = "AES/CBC/PKCS5Padding";
    public final String CHIPERINSTANCE_AES_CBF_ISO10126PADDING = "AES/CBF/ISO10126Padding";
    public final String CHIPERINSTANCE_AES_CBF_NOPADDING = "AES/CBF/NoPadding";
    public final String CHIPERINSTANCE_AES_CBF_PKCS5PADDING = "AES/CBF/PKCS5Padding";
    public final String CHIPERINSTANCE_AES_CTR_ISO10126PADDING = "AES/CTR/ISO10126Padding";
    public final String CHIPERINSTANCE_AES_CTR_NOPADDING = "AES/CTR/NoPadding";
    public final String CHIPERINSTANCE_AES_CTR_PKCS5PADDING = "AES/CTR/PKCS5Padding";
    public final String CHIPERINSTANCE_AES_CTS_ISO10126PADDING = "AES/CTS/ISO10126Padding";
    public final String CHIPERINSTANCE_AES_CTS_NOPADDING = "AES/CTS/NoPadding";
    public final String CHIPERINSTANCE_AES_CTS_PKCS5PADDING = "AES/CTS/PKCS5Padding";
    public final String CHIPERINSTANCE_AES_ECB_ISO10126PADDING = "AES/ECB/ISO10126Padding";
    public final String CHIPERINSTANCE_AES_ECB_NOPADDING = "AES/ECB/NoPadding";
    public final String CHIPERINSTANCE_AES_ECB_PKCS5PADDING = "AES/ECB/PKCS5Padding";
    public final String CHIPERINSTANCE_AES_OFB_ISO10126PADDING = "AES/OFB/ISO10126Padding";
    public final String CHIPERINSTANCE_AES_OFB_NOPADDING = "AES/OFB/NoPadding";
    public final String CHIPERINSTANCE_AES_OFB_PKCS5PADDING = "AES/OFB/PKCS5Padding";
    public final String CHIPERINSTANCE_AES_GCM_NOPADDING = "AES/GCM/NOPADDING";
    public final String CHIPERINSTANCE_AES128_CBC_NOPADDING = "AES_128/CBC/NoPadding";
    public final String CHIPERINSTANCE_AES128_CBC_PKCS5PADDING = "AES_128/CBC/PKCS5Padding";
    public final String CHIPERINSTANCE_AES128_ECB_NOPADDING = "AES_128/ECB/NoPadding";
    public final String CHIPERINSTANCE_AES128_ECB_PKCS5PADDING = "AES_128/ECB/PKCS5Padding";
    public final String CHIPERINSTANCE_AES128_GCM_NOPADDING = "AES_128/GCM/NoPadding";
    public final String CHIPERINSTANCE_AES256_CBC_NOPADDING = "AES_256/CBC/NoPadding";
    public final String CHIPERINSTANCE_AES256_CBC_PKCS5PADDING = "AES_256/CBC/PKCS5Padding";
    public final String CHIPERINSTANCE_AES256_ECB_NOPADDING = "AES_256/ECB/NoPadding";
    public final String CHIPERINSTANCE_AES256_ECB_PKCS5PADDING = "AES_256/ECB/PKCS5Padding";
    public final String CHIPERINSTANCE_AES256_GCM_NOPADDING = "AES_256/GCM/NoPadding";
    public final String CHIPERINSTANCE_ARC4_ECB_NOPADDING = "ARC4/ECB/NoPadding";
    public final String CHIPERINSTANCE_BLOWFISH_CBC_ISO10126PADDING = "BLOWFISH/CBC/ISO10126Padding";
    public final String CHIPERINSTANCE_BLOWFISH_CBC_NOPADDING = "BLOWFISH/CBC/NoPadding";
    public final String CHIPERINSTANCE_BLOWFISH_CBC_PKCS5PADDING = "BLOWFISH/CBC/PKCS5Padding";
    public final String CHIPERINSTANCE_BLOWFISH_CBF_ISO10126PADDING = "BLOWFISH/CBF/ISO10126Padding";
    public final String CHIPERINSTANCE_BLOWFISH_CBF_NOPADDING = "BLOWFISH/CBF/NoPadding";
    public final String CHIPERINSTANCE_BLOWFISH_CBF_PKCS5PADDING = "BLOWFISH/CBF/PKCS5Padding";
    public final String CHIPERINSTANCE_BLOWFISH_CTR_ISO10126PADDING = "BLOWFISH/CTR/ISO10126Padding";
    public final String CHIPERINSTANCE_BLOWFISH_CTR_NOPADDING = "BLOWFISH/CTR/NoPadding";
    public final String CHIPERINSTANCE_BLOWFISH_CTR_PKCS5PADDING = "BLOWFISH/CTR/PKCS5Padding";
    public final String CHIPERINSTANCE_BLOWFISH_CTS_ISO10126PADDING = "BLOWFISH/CTS/ISO10126Padding";
    public final String CHIPERINSTANCE_BLOWFISH_CTS_NOPADDING = "BLOWFISH/CTS/NoPadding";
    public final String CHIPERINSTANCE_BLOWFISH_CTS_PKCS5PADDING = "BLOWFISH/CTS/PKCS5Padding";
    public final String CHIPERINSTANCE_BLOWFISH_ECB_ISO10126PADDING = "BLOWFISH/ECB/ISO10126Padding";
    public final String CHIPERINSTANCE_BLOWFISH_ECB_NOPADDING = "BLOWFISH/ECB/NoPadding";
    public final String CHIPERINSTANCE_BLOWFISH_ECB_PKCS5PADDING = "BLOWFISH/ECB/PKCS5Padding";
    public final String CHIPERINSTANCE_BLOWFISH_OFB_ISO10126PADDING = "BLOWFISH/OFB/ISO10126Padding";
    public final String CHIPERINSTANCE_BLOWFISH_OFB_NOPADDING = "BLOWFISH/OFB/NoPadding";
    public final String CHIPERINSTANCE_BLOWFISH_OFB_PKCS5PADDING = "BLOWFISH/OFB/PKCS5Padding";
    public final String CHIPERINSTANCE_DES_CBC_ISO10126PADDING = "DES/CBC/ISO10126Padding";
    public final String CHIPERINSTANCE_DES_CBC_NOPADDING = "DES/CBC/NoPadding";
    public final String CHIPERINSTANCE_DES_CBC_PKCS5PADDING = "DES/CBC/PKCS5Padding";
    public final String CHIPERINSTANCE_DES_CBF_ISO10126PADDING = "DES/CBF/ISO10126Padding";
    public final String CHIPERINSTANCE_DES_CBF_NOPADDING = "DES/CBF/NoPadding";
    public final String CHIPERINSTANCE_DES_CBF_PKCS5PADDING = "DES/CBF/PKCS5Padding";
    public final String CHIPERINSTANCE_DES_CTR_ISO10126PADDING = "DES/CTR/ISO10126Padding";
    public final String CHIPERINSTANCE_DES_CTR_NOPADDING = "DES/CTR/NoPadding";
    public final String CHIPERINSTANCE_DES_CTR_PKCS5PADDING = "DES/CTR/PKCS5Padding";
    public final String CHIPERINSTANCE_DES_CTS_ISO10126PADDING = "DES/CTS/ISO10126Padding";
    public final String CHIPERINSTANCE_DES_CTS_NOPADDING = "DES/CTS/NoPadding";
    public final String CHIPERINSTANCE_DES_CTS_PKCS5PADDING = "DES/CTS/PKCS5Padding";
    public final String CHIPERINSTANCE_DES_ECB_ISO10126PADDING = "DES/ECB/ISO10126Padding";
    public final String CHIPERINSTANCE_DES_ECB_NOPADDING = "DES/ECB/NoPadding";
    public final String CHIPERINSTANCE_DES_ECB_PKCS5PADDING = "DES/ECB/PKCS5Padding";
    public final String CHIPERINSTANCE_DES_OFB_ISO10126PADDING = "DES/OFB/ISO10126Padding";
    public final String CHIPERINSTANCE_DES_OFB_NOPADDING = "DES/OFB/NoPadding";
    public final String CHIPERINSTANCE_DES_OFB_PKCS5PADDING = "DES/OFB/PKCS5Padding";
    public final String CHIPERINSTANCE_DESede_CBC_ISO10126PADDING = "DESede/CBC/ISO10126Padding";
    public final String CHIPERINSTANCE_DESede_CBC_NOPADDING = "DESede/CBC/NoPadding";
    public final String CHIPERINSTANCE_DESede_CBC_PKCS5PADDING = "DESede/CBC/PKCS5Padding";
    public final String CHIPERINSTANCE_DESede_CBF_ISO10126PADDING = "DESede/CBF/ISO10126Padding";
    public final String CHIPERINSTANCE_DESede_CBF_NOPADDING = "DESede/CBF/NoPadding";
    public final String CHIPERINSTANCE_DESede_CBF_PKCS5PADDING = "DESede/CBF/PKCS5Padding";
    public final String CHIPERINSTANCE_DESede_CTR_ISO10126PADDING = "DESede/CTR/ISO10126Padding";
    public final String CHIPERINSTANCE_DESede_CTR_NOPADDING = "DESede/CTR/NoPadding";
    public final String CHIPERINSTANCE_DESede_CTR_PKCS5PADDING = "DESede/CTR/PKCS5Padding";
    public final String CHIPERINSTANCE_DESede_CTS_ISO10126PADDING = "DESede/CTS/ISO10126Padding";
    public final String CHIPERINSTANCE_DESede_CTS_NOPADDING = "DESede/CTS/NoPadding";
    public final String CHIPERINSTANCE_DESede_CTS_PKCS5PADDING = "DESede/CTS/PKCS5Padding";
    public final String CHIPERINSTANCE_DESede_ECB_ISO10126PADDING = "DESede/ECB/ISO10126Padding";
    public final String CHIPERINSTANCE_DESede_ECB_NOPADDING = "DESede/ECB/NoPadding";
    public final String CHIPERINSTANCE_DESede_ECB_PKCS5PADDING = "DESede/ECB/PKCS5Padding";
    public final String CHIPERINSTANCE_DESede_OFB_ISO10126PADDING = "DESede/OFB/ISO10126Padding";
    public final String CHIPERINSTANCE_DESede_OFB_NOPADDING = "DESede/OFB/NoPadding";
    public final String CHIPERINSTANCE_DESede_OFB_PKCS5PADDING = "DESede/OFB/PKCS5Padding";
    /**
     * Only the RSA entries fit the keys this class creates. The padding sets the input limit for
     * one call: with the 256-byte modulus of a 2048-bit key, NoPadding takes at most 256 bytes.
     */
    public final String CHIPERINSTANCE_RSA_ECB_NOPADDING = "RSA/ECB/NoPadding";
    public final String CHIPERINSTANCE_RSA_ECB_OAEPPADDING = "RSA/ECB/OAEPPadding";
    public final String CHIPERINSTANCE_RSA_ECB_PKCS1PADDING = "RSA/ECB/PKCS1Padding";
    /**
     * OAEP with a digest of h bytes leaves room for 256 - 2h - 2 input bytes under a 2048-bit key:
     * SHA-1 (h = 20) allows 214, SHA-256 (h = 32) allows 190 and SHA-512 (h = 64) allows 126.
     */
    public final String CHIPERINSTANCE_RSA_ECB_OAEPSHA1MGF1Padding = "RSA/ECB/OAEPwithSHA-1andMGF1Padding";
    public final String CHIPERINSTANCE_RSA_ECB_OAEPSHA256MGF1Padding = "RSA/ECB/OAEPwithSHA-256andMGF1Padding";
    public final String CHIPERINSTANCE_RSA_ECB_OAEPSHA224MGF1Padding = "RSA/ECB/OAEPwithSHA-224andMGF1Padding";
    public final String CHIPERINSTANCE_RSA_ECB_OAEPSHA384MGF1Padding = "RSA/ECB/OAEPwithSHA-384andMGF1Padding";
    public final String CHIPERINSTANCE_RSA_ECB_OAEPSHA512MGF1Padding = "RSA/ECB/OAEPwithSHA-512andMGF1Padding";
    public final String CHIPERINSTANCE_RSA_NONE_NOPADDING = "RSA/NONE/NoPadding";
    public final String CHIPERINSTANCE_RSA_NONE_OAEPPADDING = "RSA/NONE/OAEPPadding";
    public final String CHIPERINSTANCE_RSA_NONE_PKCS1PADDING = "RSA/NONE/PKCS1Padding";
    public final String CHIPERINSTANCE_RSA_NONE_OAEPSHA1MGF1Padding = "RSA/NONE/OAEPwithSHA-1andMGF1Padding";
    public final String CHIPERINSTANCE_RSA_NONE_OAEPSHA256MGF1Padding = "RSA/NONE/OAEPwithSHA-256andMGF1Padding";
    public final String CHIPERINSTANCE_RSA_NONE_OAEPSHA224MGF1Padding = "RSA/NONE/OAEPwithSHA-224andMGF1Padding";
    public final String CHIPERINSTANCE_RSA_NONE_OAEPSHA384MGF1Padding = "RSA/NONE/OAEPwithSHA-384andMGF1Padding";
    public final String CHIPERINSTANCE_RSA_NONE_OAEPSHA512MGF1Padding = "RSA/NONE/OAEPwithSHA-512andMGF1Padding";

    /**
     * Public and mutable. encrypt and decrypt read publicKey and privateKey afresh on each call,
     * so assigning new arrays changes the keys used by the next call. Neither method reads
     * keyPair.
     */
    public KeyPair keyPair;
    public byte[] publicKey;
    public byte[] privateKey;


    /**
     * Stores the three values as given, with no check that the arrays are the encodings of
     * keyPair. encrypt and decrypt only use the arrays.
     */
    public Crypter(byte[] publicKey, byte[] privateKey, KeyPair keyPair) {
        this.keyPair = keyPair;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /**
     * Leaves keyPair null. publicKey must be X.509 encoded and privateKey PKCS#8 encoded, the
     * forms getEncoded gives for RSA keys. One array may be null when only one direction is used:
     * the other method then fails while building its key spec and returns null.
     */
    public Crypter(byte[] publicKey, byte[] privateKey) {
        this.keyPair = null;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /**
     * keyPair must be assigned first, because both generate helpers read it. If generateKeyPair
     * returns null, the next line throws NullPointerException out of this constructor.
     */
    public Crypter() {
        this.keyPair = generateKeyPair();
        this.publicKey = generatePublicKey();
        this.privateKey = generatePrivateKey();
    }


    /**
     * keyAlgorithm must name the algorithm of publicKey, which is "RSA" for keys from the no-arg
     * constructor. Any failure, such as a bad key, a bad transformation or input that is too long,
     * prints a stack trace and returns null, so check the result for null.
     */
    public byte[] encrypt(byte[] inpBytes, String keyAlgorithm, String transformation) {
        try {
            // A KeyFactory and key are rebuilt on every call rather than cached, so the result
            // always follows the current publicKey array.
            KeyFactory kf = KeyFactory.getInstance(keyAlgorithm);
            PublicKey pbk = kf.generatePublic(new X509EncodedKeySpec(publicKey));

            // A new Cipher per call keeps each call's state separate, so one Crypter holds no
            // cipher state between calls.
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, pbk);

            // RSA takes one block per call. With a 2048-bit key the modulus is 256 bytes, so
            // PKCS1Padding accepts at most 256 - 11 = 245 input bytes. Longer input throws and
            // yields null.
            return cipher.doFinal(inpBytes);
        } catch (Exception e) {
            // Catching Exception also takes in runtime failures, such as those from a null key
            // array or null input, so all of them end as a null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Use the same keyAlgorithm and transformation as the matching encrypt call. A padding or key
     * mismatch throws and returns null.
     */
    public byte[] decrypt(byte[] inpBytes, String keyAlgorithm, String transformation) {
        try {
            KeyFactory kf = KeyFactory.getInstance(keyAlgorithm);
            // privateKey must be PKCS#8 encoded. Bytes from a public key or in another format make
            // generatePrivate throw, which gives null.
            PrivateKey pvk = kf.generatePrivate(new PKCS8EncodedKeySpec(privateKey));

            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, pvk);

            // For RSA the input must be one whole ciphertext block, 256 bytes for a 2048-bit key.
            // The result is the original plaintext, for example 245 bytes back from a full
            // PKCS1Padding block.
            return cipher.doFinal(inpBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always produces an RSA pair. Returns null only when no RSA generator is available.
     */
    private KeyPair generateKeyPair() {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            // The size is in bits: 2048 bits gives a 256-byte modulus, so every ciphertext from
            // encrypt is 256 bytes long.
            kpg.initialize(2048);
            KeyPair key = kpg.generateKeyPair();
            return key;
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the encoding of keyPair's public key rather than creating a key. For RSA this is the
     * X.509 form that encrypt expects. keyPair must be non-null.
     */
    private byte[] generatePublicKey() {
        PublicKey key = keyPair.getPublic();
        return key.getEncoded();
    }

    /**
     * Works like generatePublicKey for the private half, giving the PKCS#8 form that decrypt
     * expects.
     */
    private byte[] generatePrivateKey() {
        PrivateKey key = keyPair.getPrivate();
        return key.getEncoded();
    }
}
