package app;

import javax.microedition.lcdui.Graphics;

public final class SpritePainter extends Effect
{

    SpritePainter(Renderer renderer, Particle particle, int x, int y)
    {
        this.particle = particle;
        drawX = x;
        drawY = y;
    }

    public final void update()
    {
        // life counts down by one per update; at zero or below the particle removes itself from
        // GameData.particles.
        particle.life--;
        if(particle.life <= 0)
            GameData.particles.removeElement(particle);
    }

    public final void paint(Graphics g, int x, int y)
    {
        // speedY is the frame drawn; the x, y given here are not used, the constructor's are.
        Renderer.getAnimation().draw(particle.speedY, drawX, drawY, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }

    private final Particle particle;
    private final int drawX;
    private final int drawY;
}
