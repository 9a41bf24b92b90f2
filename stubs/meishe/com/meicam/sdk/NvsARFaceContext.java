package com.meicam.sdk;

/** Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a type that an effect hands out only when the engine runs it (never here). */
public class NvsARFaceContext {
}
