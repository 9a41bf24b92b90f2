package com.brareto.route.service;

public interface VisualRouteService {
}
