// Plain stand-in for net.minecraft.client.CameraType of Minecraft 1.20.1, made for this project.
package net.minecraft.client;

public enum CameraType { FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT }
