/*
 * A single static slot for the app-wide AssemblerInterface, null until assigned.
 */
package com.example.core.assembler;

/**
 * The settings the splash screen reads; the app's splash sets it before the core splash starts.
 */
public class Assembler {
    public static AssemblerInterface appAssembler;
}
