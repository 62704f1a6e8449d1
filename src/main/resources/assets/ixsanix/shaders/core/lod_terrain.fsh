#version 150

uniform vec3 HazeColor;

out vec4 fragColor;

void main() {
    fragColor = vec4(HazeColor, 1.0);
}
