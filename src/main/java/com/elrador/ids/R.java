package com.elrador.ids;

public final class R {
}
