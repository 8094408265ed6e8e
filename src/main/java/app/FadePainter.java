package app;

import javax.microedition.lcdui.Graphics;

public final class FadePainter extends Effect
{

    FadePainter(FarmScreen farmscreen, Particle particle)
    {
        this.particle = particle;
    }

    /**
     * Falls under gravity: vertical speed grows by one per update, and movement stops once y
     * reaches life.
     */
    public final void update()
    {
        if(particle.y < particle.life)
        {
            particle.x += particle.speedX;
            particle.y += particle.speedY;
            particle.speedY++;
        }
    }

    public final void paint(Graphics g, int i, int j)
    {
        Draw.fillRect(i, j, particle.width, particle.height, 0x5a5b06, g);
    }

    private final Particle particle;
}
