package com.garroto.hippo.bizcomponent.oftenbuy;

/** The page hosting the often-bought list (it is told what the user does there). */
public interface EditAddressPresenter {
}
