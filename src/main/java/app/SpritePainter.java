package app;

import javax.microedition.lcdui.Graphics;

public final class SpritePainter extends Effect
{

    SpritePainter(Renderer renderer, Particle particle, int i, int j)
    {
        this.particle = particle;
        spriteIndex = i;
        animationIndex = j;
    }

    public final void update()
    {
        // life counts down by one per update; at zero or below the particle removes itself from
        // GameData.particles.
        particle.life--;
        if(particle.life <= 0)
            GameData.particles.removeElement(particle);
    }

    public final void paint(Graphics g, int i, int j)
    {
        // speedY fills the first draw argument; the i and j paint position is not used.
        Renderer.getAnimation().draw(particle.speedY, spriteIndex, animationIndex, 0, 3, g);
    }

    private final Particle particle;
    private final int spriteIndex;
    private final int animationIndex;
}
