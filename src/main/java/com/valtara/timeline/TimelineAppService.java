/*
 * Empty ModuleService implementation that the timeline route module hands out.
 */
package com.valtara.timeline;

import com.brareto.route.module.ModuleService;

public class TimelineAppService implements ModuleService {
}
