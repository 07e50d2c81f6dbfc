package com.ixbenex.libraries.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void crypterRoundTripsAndRefusesAnotherPairsKey() {
        Crypter crypter = new Crypter();
        byte[] secret = "sample secret".getBytes();
        byte[] sealed = crypter.encrypt(secret, crypter.KEYFACTORY_RSA, crypter.CHIPERINSTANCE_RSA_ECB_PKCS1PADDING);
        assertEquals(256, sealed.length);

        Crypter fromBytes = new Crypter(crypter.publicKey, crypter.privateKey);
        assertArrayEquals(secret, fromBytes.decrypt(sealed, crypter.KEYFACTORY_RSA, crypter.CHIPERINSTANCE_RSA_ECB_PKCS1PADDING));
        Crypter other = new Crypter();
        assertNull(other.decrypt(sealed, other.KEYFACTORY_RSA, other.CHIPERINSTANCE_RSA_ECB_PKCS1PADDING));
    }

    @Test
    public void asyncTaskRunsInTheBackgroundUntilInterrupted() throws Exception {
        final Thread[] worker = new Thread[1];
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        AsyncTaskManager task = new AsyncTaskManager() {
            @Override
            public void doInBackGround() {
                worker[0] = Thread.currentThread();
                started.countDown();
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.yield();
                }
                stopped.countDown();
            }
        };
        task.run();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertNotEquals(Thread.currentThread(), worker[0]);
        task.onDestroy();
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void eventTimerFiresAgainUntilDestroyed() throws Exception {
        final AtomicInteger fired = new AtomicInteger();
        final CountDownLatch twice = new CountDownLatch(2);
        EventTimer timer = new EventTimer(20) {
            @Override
            public void onTimer() {
                fired.incrementAndGet();
                twice.countDown();
            }
        };
        timer.startTimer();
        assertTrue(twice.await(5, TimeUnit.SECONDS));
        timer.destroyTimer();
        int atDestroy = fired.get();
        Thread.sleep(200);
        assertTrue(fired.get() <= atDestroy + 1);
    }
}
