package com.elrador.utils;

import static org.junit.Assert.assertEquals;
import static com.elrador.Entorno.idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {
    private int ticks, finales;

    @Test
    public void unCancelDesdeOnFinishLlamadoEnOnTickParaElReloj() {
        new CountDownTimer(20000, 100) {
            @Override
            public void onTick(long quedan) {
                ticks++;
                if (ticks == 3) onFinish();
            }

            @Override
            public void onFinish() {
                finales++;
                cancel();
            }
        }.start();
        idle(30000);
        assertEquals(3, ticks);
        assertEquals(1, finales);
    }

    @Test
    public void sinCancelTerminaUnaVezYSePuedeReiniciar() {
        CountDownTimer t = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long quedan) {
                ticks++;
            }

            @Override
            public void onFinish() {
                finales++;
            }
        };
        t.start();
        idle(5000);
        assertEquals(1, finales);
        assertEquals(10, ticks);
        t.start();
        idle(5000);
        assertEquals(2, finales);
    }
}
