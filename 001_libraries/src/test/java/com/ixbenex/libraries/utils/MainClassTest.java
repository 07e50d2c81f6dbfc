package com.ixbenex.libraries.utils;

import static org.junit.Assert.assertEquals;

import com.ixbenex.stubs.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainClassTest {

    @Test
    public void printsTheBackendsAnswerForTheAccount() throws Exception {
        StandIn.start();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            MainClass.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        assertEquals("{\"action\":\"check_user\",\"version\":\"110\",\"id_account\":\"12345678\",\"name_account\":\"SampleUser\"}",
                printed.toString().trim());
    }
}
