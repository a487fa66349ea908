// Plain stand-in for net.minecraft.server.packs.resources.Resource of Minecraft 1.20.1, made for this project.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final URL url;
    public Resource(URL url) { this.url = url; }
    public InputStream m_215507_() throws IOException { return url.openStream(); }
    public BufferedReader m_215508_() throws IOException { return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8)); }
}
