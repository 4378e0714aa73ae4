package com.bravano.vvportal.listener;

public interface DetailPresenter {
}
